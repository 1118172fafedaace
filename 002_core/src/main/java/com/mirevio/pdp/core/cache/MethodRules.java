/*
 * Contract for running an intercepted method invocation against a given cache and cache class.
 */
package com.mirevio.pdp.core.cache;

import org.aopalliance.intercept.MethodInvocation;

public interface MethodRules {

	public Object cacheExecute(MethodInvocation invocation, Class<?> cacheClass, BaseCache cache) throws Throwable;
}
