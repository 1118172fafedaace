package com.mirevio.pdp.core.cache.page;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mirevio.pdp.common.utils.ClassUtils;
import com.mirevio.pdp.common.utils.MD5Utils;
import com.mirevio.pdp.core.cache.BaseCache;
import com.mirevio.pdp.core.cache.CacheHelper;
import com.mirevio.pdp.core.cache.impl.SimpleCache;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

/**
 * 页面缓存帮助类
 */
public class ControllerCacheHelper {

	private static ControllerCacheHelper instance;

	private BaseCache cache;

	private ObjectMapper mapper = new ObjectMapper();

	private static final String REGION_KEYS = "cache-region-keys";

	/**
	 * Public name for a cached model; it is not used in this class.
	 */
	public static final String CACHE_MODEL_KEY = new StringBuilder(ControllerCacheHelper.class.getName()).append("-cache-model-key").toString();

	/**
	 * Holds one array per thread until set() replaces it.
	 */
	private static final ThreadLocal<Object[]> methodCaches = new ThreadLocal<Object[]>();

	public static ControllerCacheHelper getInstance() {
		if (instance == null) {
			synchronized (ControllerCacheHelper.class) {
				if (instance == null) {
					instance = new ControllerCacheHelper();
				}
			}
		}
		return instance;
	}

	private ControllerCacheHelper() {
		// Every method's entries share this one region, named after this class.
		cache = CacheHelper.getInstance().newCache(SimpleCache.class, ControllerCacheHelper.class.getName());
	}

	public void put(Method method, PageCache value, Object params) {
		String region = region(method);
		// The key is the MD5 of the region joined to the JSON of the arguments. Arguments are
		// wrapped in an array, so a single "a" becomes ["a"].
		cache.put(md5Key(region, toString(params)), value);
		putKey(region, params);
	}

	public PageCache get(Method method, Object params) {
		PageCache value = cache.get(md5Key(region(method), toString(params)));
		if (value != null && !isPeriod(method, value)) {
			remove(method, params);
			value = null;
		}
		return value;
	}

	private boolean isPeriod(Method method, PageCache value) {
		PageCacheMode mode = method.getAnnotation(PageCacheMode.class);
		if (mode != null) {
			// The plot is built by reflection on every check, using the annotation's constructor
			// values.
			return ClassUtils.newInstance(mode.value(), mode.constructors()).isPeriod(value);
		}
		// Methods without the annotation keep their entries until they are removed.
		return true;
	}

	public void remove(Method method, Object params) {
		String region = region(method);
		String key = toString(params);
		getKeys(region).remove(key);
		cache.remove(md5Key(region, key));
	}

	public void remove(String className, String methodName, Object params) {
		remove(ClassUtils.getMethod(ClassUtils.getClassBySimpleName(className), methodName), params);
	}

	public void clear(Method method) {
		String region = region(method);
		Set<String> keys = getKeys(region);
		for (String k : keys) {
			cache.remove(k);
		}
		removeKeys(region);
	}

	private void putKey(String region, Object value) {
		Set<String> keys = getKeys(region);
		keys.add(region);
		setKeys(region, keys);
	}

	@SuppressWarnings("unchecked")
	private Set<String> getKeys(String region) {
		Set<String> keys = (Set<String>) cache.get(getKeysKey(region));
		if (keys == null) {
			keys = new HashSet<String>();
		}
		return keys;
	}

	private void removeKeys(String region) {
		cache.remove(getKeysKey(region));
	}

	private void setKeys(String region, Set<String> keys) {
		cache.put(getKeysKey(region), keys);
	}

	private String getKeysKey(String region) {
		// For example "com.x.Foo-list-cache-region-keys".
		return new StringBuilder(region).append('-').append(REGION_KEYS).toString();
	}

	private String region(Method method) {
		// Key prefix "com.x.Foo-list". Overloaded methods of one class share it.
		return new StringBuilder(method.getDeclaringClass().getName()).append("-").append(method.getName()).toString();
	}

	private String md5Key(String... objs) {
		// Without arguments the key is the empty string, not a hash.
		if (objs == null || objs.length < 1) {
			return "";
		}
		StringBuffer keys = new StringBuffer();
		for (int i = 0; i < objs.length; i++) {
			// Parts are joined with no separator before hashing.
			keys.append(objs[i]);
		}
		return MD5Utils.encrypt(keys.toString());
	}

	private String toString(Object... obj) {
		String s = "";
		if (obj != null) {
			try {
				s = mapper.writeValueAsString(obj);
			} catch (JsonProcessingException e) {
				// Used when Jackson cannot serialize the arguments.
				s = obj.toString();
			}
		}
		return s;
	}

	public static void set(Object[] caches) {
		methodCaches.set(caches);
	}

	public static Object[] get() {
		return methodCaches.get();
	}

}
