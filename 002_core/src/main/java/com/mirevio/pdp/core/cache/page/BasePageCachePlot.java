package com.mirevio.pdp.core.cache.page;

import java.lang.reflect.Method;

/**
 * 缓存计划基类
 */
public abstract class BasePageCachePlot {

	/**
	 * Raw values from PageCacheMode.constructors(). Each plot class defines what they mean.
	 */
	protected int[] constructors;

	public BasePageCachePlot(int[] constructors) {
		this.constructors = constructors;
	}

	/**
	 * 是否在缓存周期内
	 * 
	 * @param cacheObject
	 *            缓存内容
	 * @return 是否在周期内
	 */
	public abstract boolean isPeriod(PageCache cacheObject);

	/**
	 * 获取参数值，以便缓存key生成
	 * 
	 * @param method
	 *            缓存的方法
	 * @param params
	 *            参数集合
	 * @return 参与生成key的参数
	 */
	public Object keys(Method method, Object params) {
		// By default the arguments are used unchanged for the key.
		return params;
	}

}
