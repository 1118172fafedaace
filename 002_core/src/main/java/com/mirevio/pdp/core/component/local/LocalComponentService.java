package com.mirevio.pdp.core.component.local;

import com.mirevio.pdp.core.component.ComponentServiceInterface;
import com.mirevio.pdp.core.component.ServiceCallException;

/**
 * Base for calling registered component methods by their "serviceName.method" key; each overload
 * returns the result as a string.
 */
public abstract class LocalComponentService implements
		ComponentServiceInterface {

	/**
	 * 
	 * @param methodName 方法名称
	 * @return json字符串
	 * @throws ServiceCallException
	 */
	protected abstract String call(String methodName) throws ServiceCallException;
	
	/**
	 * 
	 * @param methodName 方法名称
	 * @param params 1个方法参数 
	 * @return json字符串
	 * @throws ServiceCallException
	 */
	
	protected abstract String call(String methodName, Object params) throws ServiceCallException;
	
	/**
	 * 
	 * @param methodName 方法名称
	 * @param param  方法参数
	 * @return json字符串
	 * @throws ServiceCallException
	 */
	protected abstract String call(String methodName,Object...  param) throws ServiceCallException;

}
