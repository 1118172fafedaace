package com.mirevio.pdp.core.cache;

import org.aopalliance.intercept.MethodInvocation;

/**
 * 缓存处理器
 */
public interface CacheHandler {
	
	/**
	 * 缓存处理
	 * @param invocation
	 * @param clazz
	 * @return
	 */
	Object handleCache(MethodInvocation invocation, Class<?> clazz) throws Throwable ;
	
	

}
