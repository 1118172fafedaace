/*
 * Builds DynamicBean instances and caches them by parent class in a region-scoped cache reached
 * through a lazily created singleton. Under the key "<class name>-" the cache holds a map from a
 * property-signature key to a bean. The two getAndPut methods look up that inner map and create a
 * bean on a miss, while get only reads. generateKey builds the signature and hashes it with MD5
 * when it runs past 100 characters.
 */
package com.mirevio.pdp.core.cache;

import com.mirevio.pdp.common.utils.MD5Utils;
import com.mirevio.pdp.core.annotation.NotScanInit;
import com.mirevio.pdp.core.metadata.DynamicBean;
import com.mirevio.pdp.core.model.BaseDynamicModelProperty;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@NotScanInit
public class DynamicBeanCacheHelper {

	private static final String CACHE_KEY = "dynamic-bean-region-cache-keys";
	
	private BaseCache baseCache =  ExtendedCacheHelper.newCache(CACHE_KEY);
	
	public static DynamicBeanCacheHelper getInstance() {
		return DynamicBeanCacheHelperHolder.instance;
	}
	
	@NotScanInit
	private static class DynamicBeanCacheHelperHolder {
		private static DynamicBeanCacheHelper instance = new DynamicBeanCacheHelper();
	}
	
	private DynamicBeanCacheHelper() {
		
	}
	
	/**
	 * 获取并保存dynaclass
	 * @param propertyList
	 * @param parentClass 用于区分不同的实体类
	 * @return
	 * @throws ClassNotFoundException a java type of the list that cannot be loaded
	 */
	public DynamicBean getAndPut(List<BaseDynamicModelProperty> propertyList, Class<?> parentClass) throws ClassNotFoundException {
		// The trailing dash separates the class name from the property part of the key.
		String baseKey = parentClass.getName() + "-";
		// The bean gets the listed properties: property code -> class of its java type.
		Map<String, Object> propertyMap = new HashMap<String, Object>();
		for (BaseDynamicModelProperty dmp : propertyList) {
			// Each type is resolved before the cache is touched, so a ClassNotFoundException
			// leaves the cache unchanged.
			propertyMap.put(dmp.getPropertyCode(), Class.forName(dmp.getJavaType().getJavaType()));
		}
		Map<String, DynamicBean> mapValue = baseCache.get(baseKey);
		DynamicBean result = null;
		String key = generateKey(propertyList, baseKey);
		if (null != mapValue) {
			result = mapValue.get(key);
			if (null == result) {
				// On a miss, put replaces the class's whole inner map with a new one that holds
				// only this bean.
				result = put(key, baseKey, propertyMap, parentClass);
			}
		} else {
			result = put(key, baseKey, propertyMap, parentClass);
		}
		return result;
	}

	/**
	 * 根据属性map获取并保存dynaclass
	 * @param propertyMap
	 * @param parentClass
	 * @return
	 */
	public DynamicBean getAndPut(Map<String, Object> propertyMap, Class<?> parentClass){
		DynamicBean result = null;
		String baseKey = parentClass.getName() + "-";
		Map<String, DynamicBean> mapValue = baseCache.get(baseKey);
		String key = generateKey(propertyMap, baseKey);
		if (null != mapValue) {
			result = mapValue.get(key);
			if (null == result) {
				// On a miss, the existing inner map is emptied in place, so afterwards it holds
				// only the new bean.
				mapValue.clear();
				result = new DynamicBean(propertyMap, parentClass);
				mapValue.put(key, result);
			}
		} else {
			result = put(key, baseKey, propertyMap, parentClass);
		}
		return result;
	}
	
	private DynamicBean put(String key, String baseKey, Map<String, Object> propertyMap, Class<?> parentClass) {
		// A ConcurrentHashMap is used so later lookups and in-place updates of this inner map can
		// run on several threads.
		Map<String, DynamicBean> mapValue = new ConcurrentHashMap<String, DynamicBean>();
		DynamicBean result = new DynamicBean(propertyMap, parentClass);
		mapValue.put(key, result);
		baseCache.put(baseKey, mapValue);
		return result;
	}
	
	public DynamicBean get(Map<String, Object> propertyMap, Class<?> parentClass) {
		DynamicBean result = null;
		String baseKey = parentClass.getName() + "-";
		Map<String, DynamicBean> mapValue = baseCache.get(baseKey);
		String key = generateKey(propertyMap, baseKey);
		if (null != mapValue) {
			result = mapValue.get(key);
		}
		// Returns null when the class has no map or no bean for these properties, and never
		// creates one.
		return result;
	}

	/**
	 * 生成Bean key
	 * @param propertyList
	 * @param baseKey
	 * @return
	 */
	public String generateKey(List<BaseDynamicModelProperty> propertyList, String baseKey) {
		StringBuilder key = new StringBuilder();
		for (BaseDynamicModelProperty dmp : propertyList) {
			key.append(dmp.getPropertyCode());
		} 
		// Property codes are joined with no separator, so codes "ab","c" and "a","bc" give the
		// same key.
		return generateKeyHandler(baseKey + key);
	}
	
	/**
	 * 根据属性map生成BeanKey
	 * @param propertyMap
	 * @param baseKey
	 * @return
	 */
	public String generateKey(Map<String, Object> propertyMap, String baseKey) {
		// The key uses the key set's toString, for example "com.x.Foo-[a, b]" for codes a and b,
		// so its order follows the map's iteration order.
		return generateKeyHandler(baseKey + propertyMap.keySet().toString());
	}
	
	private String generateKeyHandler(String key) {
		// Keys of 100 characters or fewer are kept as they are. Longer keys are replaced by the
		// MD5Utils digest.
		if (key.length() > 100) {
			key = MD5Utils.encrypt(key);
		}
		return key;
	}
	
}
