package com.mirevio.pdp.core.spring;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;

public class ExtendedPropertyPlaceholderConfigurer extends
		PropertyPlaceholderConfigurer {
	
	protected static ExtendedPropertyPlaceholderConfigurer configurer;
	
	protected Properties properties;
	
	

	public ExtendedPropertyPlaceholderConfigurer() {
		super();
		// The last constructed instance is the one the static getters read; they fail until one
		// exists and its properties are merged.
		configurer = this;
	}

	/**
	 * All three getters share this map, keyed by the bare key (getMapValues with replace true by
	 * "replace:" plus the key), and each casts the cached object to its own type, so a key is read
	 * through only one getter. Synchronized, since request threads read and fill it at once.
	 */
	private static final Map<Object,Object> cache = Collections.synchronizedMap(new HashMap<Object,Object>());

	/**
	 * 继承父类方法
	 */
	@Override
	protected Properties mergeProperties() throws IOException {
		// The merged properties are kept so the static lookups can read them later.
		properties = super.mergeProperties();
		return properties;
	}

	public static String getValue(Object key) {

		String value = (String)cache.get(key);
		// A missing key caches null, so it is looked up again on each call.
		if (value == null) {
			value = (String)configurer.properties.get(key);
			cache.put(key, value);
		}
		return value;

	}

	@SuppressWarnings("unchecked")
	public static List<String> getValues(String key) {
		List<String> value = (List<String>)cache.get(key);
		if (value == null) {
			value = new ArrayList<String>();
			Properties properties = configurer.properties;
			Enumeration<Object> e = (Enumeration<Object>) properties.keys();
			String k = null;
			while (e.hasMoreElements()) {
				k = e.nextElement().toString();
				// Plain prefix match: key "db" also matches "dbx.url", not only "db.*".
				if (k.startsWith(key)) {
					value.add(properties.getProperty(k));
				}
			}
			cache.put(key, value);
		}
		return Collections.unmodifiableList(value);
	}

	@SuppressWarnings("unchecked")
	public static Map<String, String> getMapValues(String key, boolean replace) {
		// The two forms of the map are cached apart.
		String cacheKey = replace ? "replace:" + key : key;
		Map<String, String> value = (Map<String, String>)cache.get(cacheKey);
		if (value == null) {
			value = new HashMap<String, String>();
			Properties properties = configurer.properties;
			Enumeration<Object> e = (Enumeration<Object>) properties.keys();
			String k = null;
			while (e.hasMoreElements()) {
				k = e.nextElement().toString();
				if (k.startsWith(key)) {
					if (replace) {
						// replaceFirst treats key + "." as a regex, so the dot matches any
						// character; key "app" turns "app.name" into "name".
						value.put(k.replaceFirst(key + ".", ""),properties.getProperty(k));
					} else {
						value.put(k,properties.getProperty(k));
					}
				}
			}
			cache.put(cacheKey, value);
		}
		return Collections.unmodifiableMap(value);
	}

}
