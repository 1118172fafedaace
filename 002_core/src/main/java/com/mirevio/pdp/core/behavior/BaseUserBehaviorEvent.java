/*
 * Event about a user, where operator and parameter are both users: the one acting and the one
 * affected. It also records which change was made.
 */
package com.mirevio.pdp.core.behavior;

import com.mirevio.pdp.core.model.BaseUser;

/**
 * 用户行为事件
 */
public class BaseUserBehaviorEvent extends BaseBehaviorEvent<BaseUser, BaseUser> {

	private BaseUserBehaviorEventType type;

	/**
	 * 用户行为事件类型
	 */
	public enum BaseUserBehaviorEventType {
		ADD, UPDATE, DELETE
	}


	/**
	 * @param type
	 * @param operator 操作人
	 * @param user
	 */
	public BaseUserBehaviorEvent(BaseUserBehaviorEventType type,BaseUser operator,BaseUser user) {
		// Operator and param start null from the implicit superclass constructor, so they are set
		// through the inherited setters.
		this.type = type;
		this.setOperator(operator);
		this.setParam(user);
	}



	/**
	 * @return
	 */
	public BaseUserBehaviorEventType getType() {
		return type;
	}



	/**
	 * @param type
	 */
	public void setType(BaseUserBehaviorEventType type) {
		this.type = type;
	}


}
