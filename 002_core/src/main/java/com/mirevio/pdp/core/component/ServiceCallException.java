/*
 * Checked exception for a failed component method call, keeping the underlying cause.
 */
package com.mirevio.pdp.core.component;

/**
 * 组件方法调用失败(反射或 JSON 转换出错)
 */
public class ServiceCallException extends Exception {

	private static final long serialVersionUID = 1L;

	public ServiceCallException(String message, Throwable cause) {
		super(message, cause);
	}
}
