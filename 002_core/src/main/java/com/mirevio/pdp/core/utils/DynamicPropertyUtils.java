/*
 * Works with classes that implement DynamicPropertyInterface and carry a list of property
 * definitions. The setters build an instance by reflection and pass the list to its
 * setPropertyList. The getters read the list back from a public field named propertyList.
 * setDynamicPropertyByMap turns that list into a map from property code to loaded Class.
 * getDynamicBean hands that map, with the class, to DynamicBeanCacheHelper.getAndPut.
 * isNotNullValue tests one property of an object through its getter.
 */
package com.mirevio.pdp.core.utils;

import com.google.common.collect.Maps;
import com.mirevio.pdp.common.utils.ClassUtils;
import com.mirevio.pdp.common.utils.CollectionUtil;
import com.mirevio.pdp.core.cache.DynamicBeanCacheHelper;
import com.mirevio.pdp.core.metadata.DynamicBean;
import com.mirevio.pdp.core.model.BaseDynamicModelProperty;
import com.mirevio.pdp.core.model.DynamicPropertyInterface;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

/**
 * 动态属性工具类
 */
public class DynamicPropertyUtils {

	private DynamicPropertyUtils() {
	}

	/**
	 * 指定的类是否为动态属性类型
	 * 
	 * @param clazz
	 * @return
	 */
	public static boolean isDynamicProperty(Class<?> clazz) {
		return DynamicPropertyInterface.class.isAssignableFrom(clazz);
	}

	/**
	 * 设置动态属性类型的属性 参数:指定的类 没有返回值
	 */
	@SuppressWarnings("unchecked")
	public static void setDynamicProperty(Class<?> clazz, List<BaseDynamicModelProperty> propertyList) {
		if (isDynamicProperty(clazz)) {
			// The instance exists only so setPropertyList can be called on it. It is dropped
			// afterwards, so anything lasting must come from what that call stores.
			Object obj = ClassUtils.newInstance(clazz);

			if (obj != null && obj instanceof DynamicPropertyInterface) {
				DynamicPropertyInterface dp = (DynamicPropertyInterface) obj;
				dp.setPropertyList(propertyList);
			}
			obj = null;
		}
	}

	/**
	 * 按类名设置动态属性类型的属性 参数:指定的类名称，需要初始化的属性列表
	 * 
	 * @throws ClassNotFoundException
	 */
	public static void setDynamicProperty(String className, List<? extends BaseDynamicModelProperty> propertyList) throws ClassNotFoundException {
		if (className != null) {
			// A null name does nothing and returns quietly. An unknown name throws
			// ClassNotFoundException. The list is passed on unchanged, with only an unchecked
			// cast.
			Class<?> clazz = Class.forName(className);
			setDynamicProperty(clazz,(List<BaseDynamicModelProperty>) propertyList);
		}
	}

	/**
	 * 获取指定类的动态属性列表
	 */
	public static List<? extends BaseDynamicModelProperty> getDynamicProperty(Class<?> clazz) {
		if (isDynamicProperty(clazz)) {
			try {
				// getField finds public fields only, inherited ones included. field.get(null)
				// reads the field as static. Any failure, such as a missing field or an instance
				// field, is printed and returns null, the same result as for a class that is not
				// dynamic.
				Field field = clazz.getField("propertyList");
				return (List<BaseDynamicModelProperty>) field.get(null);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		} else {
			return null;
		}
	}
	/**
	 * 重载上面的方法，获取指定类名的动态属性列表
	 */
	public static List<? extends BaseDynamicModelProperty> getDynamicProperty(String className) throws ClassNotFoundException {
		Class<?> clazz = Class.forName(className);
		return getDynamicProperty(clazz);
	}

	/**
	 * 将指定类的动态属性编码及其java类型放入map
	 * 
	 * @throws ClassNotFoundException
	 */
	public static Map<String, Object> setDynamicPropertyByMap(Class<?> clazz) throws ClassNotFoundException {
		List<? extends BaseDynamicModelProperty> propertyList = getDynamicProperty(clazz);
		Map<String, Object> propertyMap = Maps.newHashMap();
		// A null or empty list gives null, not an empty map. getDynamicBean relies on that null to
		// return null itself.
		if (CollectionUtil.isEmpty(propertyList)) {
			return null;
		}
		for (BaseDynamicModelProperty dmp : propertyList) {
			// Example: a property with code "age" and Java type name "java.lang.Integer" becomes
			// the entry age → Integer.class. A repeated code keeps the last entry. A type name
			// that cannot be loaded throws ClassNotFoundException.
			propertyMap.put(dmp.getPropertyCode(), Class.forName(dmp.getJavaType().getJavaType()));
		}
		return propertyMap;
	}

	/**
	 * 获取动态字节码及属性
	 * 
	 * @param clazz
	 * @return
	 * @throws ClassNotFoundException
	 */
	public static DynamicBean getDynamicBean(Class<?> clazz) throws ClassNotFoundException {
		Map<String, Object> propertyMap = DynamicPropertyUtils.setDynamicPropertyByMap(clazz);
		if (propertyMap == null) {
			return null;
		}
		return DynamicBeanCacheHelper.getInstance().getAndPut(propertyMap, clazz);
	}

	/**
	 * 判断属性值是否不为null
	 * 
	 * @param obj
	 * @param property
	 * @return
	 */
	public static boolean isNotNullValue(Object obj, String property) {
		// obj must not be null, since its class is read first. When no getter is found, the result
		// is false.
		Method get = ClassUtils.getGetMethodByPropertyName(obj.getClass(), property);
		if (get != null) {
			try {
				Object result = get.invoke(obj);
				if (result != null) {
					return true;
				}
			} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
				// A failed call is printed and reported as false. So false can mean a null value,
				// a missing getter or a failed invocation.
				e.printStackTrace();
				return false;
			}
		}
		return false;
	}

}
