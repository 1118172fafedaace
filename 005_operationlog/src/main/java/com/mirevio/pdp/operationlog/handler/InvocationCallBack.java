/*
 * Gives handlers a way to run the intercepted call and to clear a first-level cache before reading
 * data.
 */
package com.mirevio.pdp.operationlog.handler;

public interface InvocationCallBack {

	Object invoke() throws Throwable;
	
	void clearFirstLevelCache();
}
