package com.mirevio.pdp.core.utils;

/**
 * 平台常量
 */
public class PDPConstant {

	/**
	 * 线程共享的操作日志key
	 */
	public static final String THREAD_CACHE_OPERATELOG_KEY = "thread_cache_operatelog_key";
}
