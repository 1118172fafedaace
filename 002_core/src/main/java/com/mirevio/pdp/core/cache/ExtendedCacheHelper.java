/*
 * Creates caches from a base cache class named in the application config, optionally wrapped in
 * decorator classes, and can rebuild the same layering for another region. newCache instantiates
 * the base with the region and wraps it in each decorator in turn. cloneCache walks an existing
 * chain inward, unwrapping dynamic proxies, and passes the recovered base and decorator classes to
 * CacheHelper.
 */
package com.mirevio.pdp.core.cache;

import com.mirevio.pdp.common.utils.ClassUtils;
import com.mirevio.pdp.core.cache.decorator.DecoratorCache;
import com.mirevio.pdp.core.utils.AppConfigUtils;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 代理Cache. <br>
 * 封装扩展了的缓存,同时支持数据库缓存和高速缓存的概念
 * 
 */
public class ExtendedCacheHelper {
	private static final String MANAGE_CLASS_NAME = "cache.manage.class";
	/**
	 * 缓存管理器, 由配置项指定.
	 */
	private static Class<? extends BaseCache> manageClass;
	
	
	/**
	 * 获得缓存管理
	 * @param region 缓存空间(本地缓存是Key, 数据库缓存是表)
	 * @param decorators 装饰类
	 * @return
	 */
	@SafeVarargs
	public static <T extends BaseCache> T newCache(String region, Class<? extends DecoratorCache>...decorators) {
		// The base cache is constructed with the region string as its only argument.
		BaseCache cache = ClassUtils.newInstance(getManageClass(), new Object[]{region});
		// An empty varargs call yields an empty array, not null. Each decorator receives the
		// previous cache, so the last class listed is outermost: FifoCache then CounterCache gives
		// CounterCache(FifoCache(base)).
		if(decorators != null) {
			for(Class<? extends DecoratorCache> dc : decorators) {
				cache = ClassUtils.newInstance(dc, new Object[]{cache});
			}
			return (T) cache;
		}
		return (T) cache;
	}

	/**
	 * 获得缓存管理类
	 * @return
	 */
	private static <T extends BaseCache> Class<T> getManageClass() {
		if (manageClass == null) {
			// The config value is a simple class name that is resolved once and then reused for
			// every later cache.
			manageClass = ClassUtils.getClassBySimpleName(AppConfigUtils.get(MANAGE_CLASS_NAME).toString());
		}
		return (Class<T>) manageClass;
	}
	
	/**
	 * 克隆一份缓存方案到新的region
	 * @param cache
	 * @param newRegion 新的region
	 * @return
	 */
	public static <T extends BaseCache> T cloneCache(T cache, String newRegion) {
		List<Class<BaseCache>> classes = getCacheClasses(cache);
		// Element 0 is the base cache class. The rest are decorators in their original wrapping
		// order, which the new cache is built with.
		Class<BaseCache> base = classes.get(0);
		classes.remove(0);
		Class[] decors = new Class[classes.size()];
		classes.toArray(decors);
		return (T) CacheHelper.getInstance().newCache(base, newRegion, decors);
	}

	/**
	 * 获得缓存方案的Class层次
	 * @param cache
	 * @return ArrayList中每一个Class<BaseCache> 第一个为基础缓存Class,之后为装饰Class在ArrayList中正序排序
	 */
	private static <T extends BaseCache> List<Class<BaseCache>> getCacheClasses(T cache) {
		List<Class<BaseCache>> classes = new ArrayList<Class<BaseCache>>();
		Class<BaseCache> c = (Class<BaseCache>) cache.getClass();
		classes.add(c);
		// Walks inward for as long as the current class is a decorator, adding each delegate's
		// class.
		while(DecoratorCache.class.isAssignableFrom(c)) {
			cache = ((DecoratorCache) cache).delegate();
			// When the delegate is a JDK proxy, the class recorded is that of the CacheProxy
			// target, not the proxy's generated class.
			if(Proxy.isProxyClass(cache.getClass())) {
				c = (Class<BaseCache>) ((CacheHelper.CacheProxy) Proxy.getInvocationHandler(cache)).getTarget().getClass();
			} else {
				c = (Class<BaseCache>) cache.getClass();
			}
			classes.add(c);
		}
		// The list was collected from outermost to innermost, so reversing it puts the base first.
		Collections.reverse(classes);
		return classes;
	}
	
}
