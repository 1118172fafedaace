/*
 * Builds and caches BeanInfo for model classes. getBeanInfo parses a class on its first request
 * with JavaBeans introspection and stores the result in a shared map; getPropertyInfo scans that
 * cached list by name. Only properties with both a getter and a setter are kept, each marked
 * logged unless the class's @NotLoggedFields lists it.
 */
package com.mirevio.pdp.core.metadata;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 模型元数据管理, 每个类解析一次后缓存
 */
public class ModelMappingManager {

	/**
	 * Shared by all callers and keyed by model class.
	 */
	private static final Map<Class<?>, BeanInfo> beanInfos = new ConcurrentHashMap<Class<?>, BeanInfo>();

	public static BeanInfo getBeanInfo(Class<?> modelClass, boolean flag) {
		BeanInfo info = beanInfos.get(modelClass);
		if (info == null) {
			info = parse(modelClass);
			beanInfos.put(modelClass, info);
		}
		return info;
	}

	public static PropertyInfo getPropertyInfo(Class<?> modelClass, String property, boolean flag) {
		for (PropertyInfo p : getBeanInfo(modelClass, flag).getProperties()) {
			// Linear scan; an unknown property name returns null.
			if (p.getPropertyName().equals(property)) {
				return p;
			}
		}
		return null;
	}

	private static BeanInfo parse(Class<?> modelClass) {
		NotLoggedFields notLogged = modelClass.getAnnotation(NotLoggedFields.class);
		List<String> notLoggedFields = notLogged == null ? Collections.<String>emptyList() : Arrays.asList(notLogged.fields());
		List<PropertyInfo> properties = new ArrayList<PropertyInfo>();
		try {
			// Stopping at Object.class leaves out getClass, which would otherwise show up as a
			// read-only class property.
			for (PropertyDescriptor pd : Introspector.getBeanInfo(modelClass, Object.class).getPropertyDescriptors()) {
				// Read-only and write-only properties are dropped.
				if (pd.getReadMethod() != null && pd.getWriteMethod() != null) {
					properties.add(new PropertyInfo(pd.getName(), pd.getPropertyType(), pd.getReadMethod(),
							!notLoggedFields.contains(pd.getName())));
				}
			}
		} catch (IntrospectionException e) {
			// Introspection failure becomes an unchecked IllegalArgumentException, so callers need
			// no throws clause.
			throw new IllegalArgumentException(e);
		}
		// The unmodifiable wrapper keeps callers from altering the list every later lookup shares.
		return new BeanInfo(modelClass, Collections.unmodifiableList(properties));
	}
}
