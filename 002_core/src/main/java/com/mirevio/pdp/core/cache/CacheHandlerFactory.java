/*
 * Returns one CacheHandler per DAO class and keeps it in a static map. If the class has a
 * CacheSetting annotation, its handler class is built through a public no-arg constructor.
 * Otherwise the shared SingleCacheHandler is used. The map is checked twice, so a handler is
 * created under the class lock at most once per class.
 */
package com.mirevio.pdp.core.cache;

import com.mirevio.pdp.core.SqlMapper;
import com.mirevio.pdp.core.cache.annotation.CacheSetting;
import com.mirevio.pdp.core.cache.higcache.SingleCacheHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 缓存处理器的生产工厂
 */
public class CacheHandlerFactory {
	
	/**
	 * Keyed by DAO class. A ConcurrentHashMap lets the first lookup run without the lock.
	 */
	private static final Map<Class<? extends Object>, CacheHandler> HANDLERS = new ConcurrentHashMap<Class<? extends Object>, CacheHandler>(); 
	private static final CacheHandler singleCacheHandler = new SingleCacheHandler();
	
	
	
	/**
	 * 获取缓存处理器
	 * 
	 * @param clazz dao 类型
	 * @return CacheHandler
	 */
	public static CacheHandler getCacheHandler(Class<? extends SqlMapper> clazz){
		CacheHandler handler = HANDLERS.get(clazz);
		if(handler == null){
			synchronized(CacheHandlerFactory.class){
				// Checked again under the lock, so a handler stored by another thread in the
				// meantime is reused rather than replaced.
				handler = HANDLERS.get(clazz);
				try {
					if(handler == null){
						handler = generate(clazz);
					}
				} catch (Exception e) {
					// Reflection failures, such as a missing no-arg constructor, reach the caller
					// as IllegalArgumentException with the original as cause.
					throw new IllegalArgumentException(e);
				}
				
			}
		}
		return handler;
	}
	
	private static CacheHandler generate(Class<? extends SqlMapper> clazz) throws Exception{
		CacheSetting setting = clazz.getAnnotation(CacheSetting.class);
		if(setting != null && setting.handler() != null){
			CacheHandler handler = setting.handler().getConstructor().newInstance();
			// Stored before returning, so later calls find it without taking the lock.
			HANDLERS.put(clazz, handler);
			return handler;
		}else{
			HANDLERS.put(clazz, singleCacheHandler);//产生缓存处理器并放入map集合
			return singleCacheHandler;
		}
	}
	

}
