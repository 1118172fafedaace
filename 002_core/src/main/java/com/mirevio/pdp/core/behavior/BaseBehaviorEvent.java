package com.mirevio.pdp.core.behavior;

import com.mirevio.pdp.core.model.BaseUser;

/**
 * 行为事件
 * @param <O> 操作人
 * @param <P> 事件参数
 *
 */
public abstract class BaseBehaviorEvent<O extends BaseUser, P> {

	private P param;
	private O operator;
	
	
	/**
	 * Leaves operator and param null; subclasses fill them through the setters.
	 */
	public BaseBehaviorEvent() {}
	/**
	 * 两个参数的构造函数
	 * @param operator 操作人
	 * @param param 事件参数
	 */
	public BaseBehaviorEvent(O operator,P param) {
		this.param = param;
		this.operator = operator;
	}
	
	/**
	 * 一个参数的构造函数
	 * @param param 事件参数
	 */
	public BaseBehaviorEvent(P param) {
		// Operator stays null with this constructor.
		this.param = param;
	}
	
	/**
	 * 取得事件参数
	 * @return 事件参数
	 */
	public P getParam() {
		return param;
	}
	/**
	 * 设置事件参数
	 * @param param 事件参数
	 */
	public void setParam(P param) {
		this.param = param;
	}
	/**
	 * 取得操作人
	 * @return 操作人
	 */
	public O getOperator() {
		return operator;
	}
	/**
	 * 设置操作人
	 * @param operator 操作人
	 */
	public void setOperator(O operator) {
		this.operator = operator;
	}
	
}
