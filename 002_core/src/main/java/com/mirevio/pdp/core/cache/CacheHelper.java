package com.mirevio.pdp.core.cache;

import com.mirevio.pdp.common.utils.ClassUtils;
import com.mirevio.pdp.common.utils.StringUtil;
import com.mirevio.pdp.core.cache.decorator.CounterCache;
import com.mirevio.pdp.core.cache.decorator.DecoratorCache;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 缓存帮助类，该类是单例模式
 */
@SuppressWarnings("unchecked")
public class CacheHelper {

	private static final Logger logger = LoggerFactory.getLogger(CacheHelper.class);
	private static final String CACHE_REGION = CacheHelper.class.getName();
	private static final String DEFAULT_REGION = "default-region";
	/**
	 * Single shared instance, created lazily by either getInstance overload; volatile so no thread
	 * sees it before its constructor has finished.
	 */
	private static volatile CacheHelper helper;

	/**
	 * Both are read and written only inside the synchronized public methods, so a region is looked
	 * up and built under one lock.
	 */
	private BaseCache cacheRegions;
	private Map<String, BaseCache> caches;
	
	
	private CacheHelper() {
		// A null region means the region cache is keyed by this class's name.
		this.newCaches(null);
	}
	
	private CacheHelper(String cacheRegion) {
		this.newCaches(cacheRegion);
	}
	
	private void newCaches(String cacheRegion){
		if (cacheRegion == null) 
			cacheRegions = ExtendedCacheHelper.newCache(CACHE_REGION);
		else
			cacheRegions = ExtendedCacheHelper.newCache(cacheRegion);
		caches = new HashMap<String, BaseCache>();
	}
	

	/**
	 * 获取一个 CacheHelper 实例
	 * 
	 * @return CacheHelper
	 */
	public static CacheHelper getInstance() {
		if (helper == null) {
			synchronized (CacheHelper.class) {
				if (helper == null) {
					helper = new CacheHelper();
				}
			}
		}
		return helper;
	}
	
	/**
	 * 获取一个 CacheHelper 实例
	 * 
	 * @return CacheHelper
	 */
	public static CacheHelper getInstance(String cacheRegion) {
		// The region only counts on the call that creates the singleton; once it exists the
		// argument is ignored, and getInstance() may already have made it with the default region.
		if (helper == null) {
			synchronized (CacheHelper.class) {
				if (helper == null) {
					helper = new CacheHelper(cacheRegion);
				}
			}
		}
		return helper;
	}

	/**
	 * 获取默认缓存 每个缓存类型都有一个默认的缓存
	 *
	 * @return `T` extends BaseCache
	 * @throws IllegalArgumentException
	 *             `clazz` 必须是一个缓存类
	 * @throws NullPointerException
	 *             `clazz` {@code null}
	 */
	public synchronized <T extends BaseCache> T getDefaultCache(
			Class<? extends BaseCache> clazz) {
		
		// Decorators wrap another cache, so they cannot serve as the base type.
		if (DecoratorCache.class.isAssignableFrom(clazz))
			throw new IllegalArgumentException("不能是 "+ DecoratorCache.class.getName() +" 的子类");
		
		// For example, class a.B gives the region "a.Bdefault-region".
		String region = clazz.getName() + DEFAULT_REGION;
		T cache = getCacheObject(region);
		if (cache == null) {
			synchronized(clazz){
				try {
					// The class needs a public constructor taking the region String; the result is
					// wrapped in a BaseCache proxy.
					cache = (T) new CacheProxy().bind(clazz.getConstructor(String.class).newInstance(region));
					putCacheObject(cache, clazz, cache.region());
				} catch (Exception e) {
					throw new IllegalArgumentException(e.getMessage(), e);
				}
			}
		}
		return cache;
	}
	
	/**
	 * 产生一个新的缓存 如果指定的 region 已经存在则不会去创建
	 *
	 * @param clazz 实现了缓存接口的类
	 * @param region 缓存区域名称
	 * @param decorators 此参数可以为空，且放入元素的顺序执行时为逆向执行
	 * 					如：DecoratorCache1, DecoratorCache2, DecoratorCache3
	 * 					执行顺序为 DecoratorCache3, DecoratorCache2, DecoratorCache1
	 * @return `T` extends BaseCache
	 * @throws IllegalArgumentException
	 *             `clazz` 必须是一个缓存类
	 * @throws NullPointerException
	 *             `clazz` {@code null}
	 */
	public synchronized <T extends BaseCache> T newCache(Class<? extends BaseCache> clazz
			, String region, Class<? extends DecoratorCache> ... decorators) {
		
		if (DecoratorCache.class.isAssignableFrom(clazz))
			throw new IllegalArgumentException("不能是 "+ DecoratorCache.class.getName() +" 的子类");
		// Blank or whitespace-only regions are rejected.
		if (StringUtil.isTrimEmpty(region))
			throw new IllegalArgumentException("region 不能为空");
		
		// An existing region is returned as is, even if clazz or decorators differ from the ones
		// passed now.
		BaseCache cache = getCacheObject(region);
		if (cache != null) {
			logger.info(region + " 缓存区域已经被使用");
			return (T) cache;
		}
		
		try {
			cache = new CacheProxy().bind(ClassUtils.newInstance(clazz, new Object[]{region}));
			// Each decorator wraps the previous result, so the last one listed is outermost and
			// runs first: D1, D2, D3 gives D3(D2(D1(proxy))). Each needs a constructor taking the
			// inner cache.
			if (decorators != null) {
				for (Class<? extends DecoratorCache> dec : decorators)
					cache = ClassUtils.newInstance(dec, new Object[]{cache});
			}
			putCacheObject(cache, clazz, region, decorators);
		} catch (Exception e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
		return (T) cache;
	}
	
	/**
     * 产生一个新的计数器缓存 如果指定的 region 已经存在则不会去创建
     * 
     * @param clazz
     *            实现了缓存接口的类
     * @param region
     *            缓存区域名称
     * @return CounterCache
     * @throws IllegalArgumentException
     *             `clazz` 必须是一个缓存类
     * @throws NullPointerException
     *             `clazz` {@code null}
     */
    public CounterCache newCounterCache(Class<? extends BaseCache> clazz, String region) {
        // The cast holds because CounterCache is the only decorator and therefore the outermost
        // object.
        return (CounterCache) newCache(clazz, region, CounterCache.class);
    }

	/**
	 * 获取一个已经存在的缓存
	 * @param region 缓存区域的名称
	 * @return `T` extends BaseCache
	 */
	public synchronized <T extends BaseCache> T getCache(String region) {
		return getCacheObject(region);
	}
	
	private <T extends BaseCache> void putCacheObject(T cache,
			Class<? extends BaseCache> clazz, String region, Class<? extends DecoratorCache> ... decorators) {
		// The live object goes into the local map, while the parameters to rebuild it go into the
		// region cache.
		caches.put(region, cache);
		cacheRegions.put(region,
				this.newCacheParamObject(clazz, region, decorators));
	}

	private <T extends BaseCache> T getCacheObject(String region) {
		T cache = (T) caches.get(region); //在缓存map中查找，有则返回
		if (cache != null)
			return cache;
		// If only the parameters survive in the region cache, new instances are built from them
		// and registered again.
		InstanceCacheParams p = (InstanceCacheParams) cacheRegions.get(region);//在区域缓存中查找参数，有则据此重新实例化缓存
		if (p != null)
			cache = this.newCache(p);	
		return cache;
	}
	
	/**
	 * 缓存代理
	 */
	static class CacheProxy implements InvocationHandler {

		private BaseCache target;
		
		@Override
		public Object invoke(Object proxy, Method method, Object[] args)
				throws Throwable {
			// Forwards every call to the target unchanged; what the target throws is passed on as is.
			try {
				return method.invoke(target, args);
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			}
		}

		/**
		 * @return the target
		 */
		public BaseCache getTarget() {
			return target;
		}

		protected BaseCache bind(BaseCache target) {
			this.target = target;
			// The proxy implements only BaseCache, so it cannot be cast to the concrete cache
			// class.
			return (BaseCache) Proxy.newProxyInstance(
					target.getClass().getClassLoader(), new Class[]{BaseCache.class}, this);
		}
		
	}
	
	//缓存参数通过实例化，放入缓存并返回
	private <T extends BaseCache> T newCache(InstanceCacheParams param){
		// Same checks as the public newCache, since these parameters come back out of the region
		// cache.
		if (DecoratorCache.class.isAssignableFrom(param.cache))
			throw new IllegalArgumentException("不能是 "+ DecoratorCache.class.getName() +" 的子类");
		if (StringUtil.isTrimEmpty(param.region))
			throw new IllegalArgumentException("region 不能为空");
		
		BaseCache cache = null;
		try {
			cache = new CacheProxy().bind(ClassUtils.newInstance(param.cache, new Object[]{param.region}));
			if (param.decorators != null) {
				for (Class<? extends DecoratorCache> dec : param.decorators)
					cache = ClassUtils.newInstance(dec, new Object[]{cache});
			}
			this.putCacheObject(cache, param.cache, param.region, param.decorators);
		} catch (Exception e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
		return (T) cache;
	}
	
	//静态内部类，存储缓存需要的参数
	static class InstanceCacheParams implements Serializable {
		
		/**
		 * Serializable so it can be stored as a value in the region cache; it holds classes, not
		 * cache instances.
		 */
		private static final long serialVersionUID = -5992487756022010402L;
		Class<? extends BaseCache> cache;
		String region;
		Class<? extends DecoratorCache>[] decorators;
		
		InstanceCacheParams(Class<? extends BaseCache> cache, String region, Class<? extends DecoratorCache>[] decorators) {
			this.cache = cache;
			this.region = region;
			this.decorators = decorators;
		}
	}
	
	//实例化并返回 缓存参数 对象
	private InstanceCacheParams newCacheParamObject(
			Class<? extends BaseCache> clazz, String region, Class<? extends DecoratorCache> ... decorators) {
		return new InstanceCacheParams(clazz, region, decorators);
	}
	
}
