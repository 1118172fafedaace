/*
 * Caches PageCache results of controller methods in one shared cache, each under the MD5 of the
 * method's region (declaring class name, dash, method name) followed by the arguments' JSON. Each
 * region also keeps a set of the argument strings it has stored, so clear can find and remove
 * every entry of a method. On get, the method's PageCacheMode plot decides whether an entry is
 * still in period, and an expired one is removed. A lazily created singleton holds the cache, and
 * a static ThreadLocal carries an Object array per thread.
 */
package com.mirevio.pdp.core.cache.page;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mirevio.pdp.common.utils.ClassUtils;
import com.mirevio.pdp.common.utils.MD5Utils;
import com.mirevio.pdp.core.cache.BaseCache;
import com.mirevio.pdp.core.cache.CacheHelper;
import com.mirevio.pdp.core.cache.impl.SimpleCache;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 页面缓存帮助类
 */
public class ControllerCacheHelper {

	/**
	 * volatile lets the double-checked creation in getInstance publish a fully built instance to
	 * other threads.
	 */
	private static volatile ControllerCacheHelper instance;

	private BaseCache cache;

	private ObjectMapper mapper = new ObjectMapper();

	private static final String REGION_KEYS = "cache-region-keys";

	public static final String CACHE_MODEL_KEY = new StringBuilder(ControllerCacheHelper.class.getName()).append("-cache-model-key").toString();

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
		cache = CacheHelper.getInstance().newCache(SimpleCache.class, ControllerCacheHelper.class.getName());
	}

	/**
	 * put, get, remove and clear hold this helper's lock, since the entries and each method's key
	 * set live in one shared cache that request threads use at once.
	 */
	public synchronized void put(Method method, PageCache value, Object params) {
		String region = region(method);
		cache.put(md5Key(region, toString(params)), value);
		putKey(region, params);
	}

	public synchronized PageCache get(Method method, Object params) {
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
			// A fresh plot is built from the annotation's class and constructor values on every
			// check; methods without the annotation are treated as always in period.
			return ClassUtils.newInstance(mode.value(), mode.constructors()).isPeriod(value);
		}
		return true;
	}

	public synchronized void remove(Method method, Object params) {
		String region = region(method);
		String key = toString(params);
		getKeys(region).remove(key);
		cache.remove(md5Key(region, key));
	}

	/**
	 * Resolves the method by simple class name and method name, then delegates to the locked
	 * remove.
	 */
	public void remove(String className, String methodName, Object params) {
		remove(ClassUtils.getMethod(ClassUtils.getClassBySimpleName(className), methodName), params);
	}

	public synchronized void clear(Method method) {
		String region = region(method);
		Set<String> keys = getKeys(region);
		for (String k : keys) {
			// The set holds the argument strings; entries are stored under the MD5 form.
			cache.remove(md5Key(region, k));
		}
		removeKeys(region);
	}

	private void putKey(String region, Object value) {
		// getKeys yields an empty set when none is stored, and setKeys writes the set back, so the
		// first put in a region creates it.
		Set<String> keys = getKeys(region);
		// The same argument string that remove takes out of the set.
		keys.add(toString(value));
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
		return new StringBuilder(region).append('-').append(REGION_KEYS).toString();
	}

	private String region(Method method) {
		// Overloads with the same name share one region, and therefore one key set.
		return new StringBuilder(method.getDeclaringClass().getName()).append("-").append(method.getName()).toString();
	}

	private String md5Key(String... objs) {
		if (objs == null || objs.length < 1) {
			return "";
		}
		StringBuffer keys = new StringBuffer();
		for (int i = 0; i < objs.length; i++) {
			keys.append(objs[i]);
		}
		// The parts are joined with no separator; for example, region com.x.Foo-list and params 5
		// give the input com.x.Foo-list[5].
		return MD5Utils.encrypt(keys.toString());
	}

	private String toString(Object... obj) {
		String s = "";
		if (obj != null) {
			try {
				// A single params object is wrapped into a one-element array, so 5 serializes as
				// [5] and null as [null].
				s = mapper.writeValueAsString(obj);
			} catch (JsonProcessingException e) {
				// Used when Jackson cannot serialize the arguments: the elements' own strings, the
				// same for equal arguments on every call.
				s = Arrays.deepToString(obj);
			}
		}
		return s;
	}

	public static void set(Object[] caches) {
		// The array stays with this thread until it is set again; nothing here clears it.
		methodCaches.set(caches);
	}

	public static Object[] get() {
		return methodCaches.get();
	}

}
