/*
 * Event for a role being added, updated or deleted, carrying the operating user as operator and
 * the affected role as parameter, both stored through the inherited setters.
 */
package com.mirevio.pdp.admin.event;

import com.mirevio.pdp.admin.model.Role;
import com.mirevio.pdp.admin.model.User;
import com.mirevio.pdp.core.behavior.BaseBehaviorEvent;

/**
 * 角色相关操作后事件。
 */
public class RoleBehaviorEvent extends BaseBehaviorEvent<User,Role>  {
	
	/**
	 * 事件类型
	 */
	private RoleBehaviorEventType type;
	
	/**
	 * 角色操作事件类型
	 *
	 */
	public enum RoleBehaviorEventType {
		ADD, //新增 
		UPDATE, //修改
		DELETE  //删除
	}
	
	public RoleBehaviorEvent(RoleBehaviorEventType type,User operator,Role role) {
		this.type = type;
		this.setOperator(operator);
		this.setParam(role);
	}

	public RoleBehaviorEventType getType() {
		return type;
	}

	/**
	 * The type can still be changed after construction.
	 */
	public void setType(RoleBehaviorEventType type) {
		this.type = type;
	}

}
