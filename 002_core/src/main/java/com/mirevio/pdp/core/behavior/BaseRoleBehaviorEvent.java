/*
 * Event about a role. The superclass holds the acting user as operator and the role as parameter.
 * This class adds which change it was: add, update or delete.
 */
package com.mirevio.pdp.core.behavior;

import com.mirevio.pdp.core.model.BaseRole;
import com.mirevio.pdp.core.model.BaseUser;

/**
 * 角色行为事件
 */
public class BaseRoleBehaviorEvent extends BaseBehaviorEvent<BaseUser, BaseRole> {

	private BaseRoleBehaviorEventType type;

	/**
	 * 角色行为事件类型
	 */
	public enum BaseRoleBehaviorEventType {
		ADD, UPDATE, DELETE
	}


	/**
	 * @param type
	 * @param operator 操作人
	 * @param role
	 */
	public BaseRoleBehaviorEvent(BaseRoleBehaviorEventType type,BaseUser operator,BaseRole role) {
		// The implicit no-arg superclass constructor leaves operator and param null, so they are
		// filled here through the inherited setters.
		this.type = type;
		this.setOperator(operator);
		this.setParam(role);
	}



	/**
	 * @return
	 */
	public BaseRoleBehaviorEventType getType() {
		return type;
	}



	/**
	 * @param type
	 */
	public void setType(BaseRoleBehaviorEventType type) {
		this.type = type;
	}


}
