/*
 * Unchecked exception whose message describes a method name that does not follow the required
 * naming pattern.
 */
package com.mirevio.pdp.core;

/**
 * 方法名称不符合规范异常
 */
public class IllegalMethodPatternException extends RuntimeException {

	private static final long serialVersionUID = -7064423373278443628L;

	/**
	 * 构造方法.
	 * @param message
	 */
	public IllegalMethodPatternException(String message) {
		super(message);
	}
}
