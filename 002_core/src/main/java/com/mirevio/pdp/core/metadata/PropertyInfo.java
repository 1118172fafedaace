/*
 * Describes one readable and writable model property: name, type, getter and whether it is logged.
 * The annotation answers are read from the getter each time they are asked, so only annotations on
 * the getter count, not ones on the field.
 */
package com.mirevio.pdp.core.metadata;

import com.mirevio.pdp.core.model.BaseIncrementIdModel;

import java.lang.reflect.Method;

/**
 * 模型属性元数据, 取自 getter 上的注解
 */
public class PropertyInfo {

	private final String propertyName;

	private final Class<?> propertyType;

	private final Method readMethod;

	private final boolean logged;

	public PropertyInfo(String propertyName, Class<?> propertyType, Method readMethod, boolean logged) {
		this.propertyName = propertyName;
		this.propertyType = propertyType;
		this.readMethod = readMethod;
		this.logged = logged;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public Class<?> getPropertyType() {
		return propertyType;
	}

	public Method getReadMethod() {
		return readMethod;
	}

	/**
	 * 不在类的 @NotLoggedFields 中时为 true
	 */
	public boolean isLogged() {
		return logged;
	}

	/**
	 * @Property 的中文名, 没有时为属性名
	 */
	public String getChineseName() {
		// Falls back to the property name, so a display label always exists.
		Property p = readMethod.getAnnotation(Property.class);
		return p == null ? propertyName : p.chineseName();
	}

	public String getDictionaryType() {
		DictionaryType d = readMethod.getAnnotation(DictionaryType.class);
		return d == null ? null : d.value();
	}

	public Class<? extends BaseIncrementIdModel> getParentModel() {
		ParentModel p = readMethod.getAnnotation(ParentModel.class);
		return p == null ? null : p.value();
	}

	/**
	 * getter 上有 @Transient 时没有对应的数据库列
	 */
	public boolean isTransient() {
		return readMethod.isAnnotationPresent(Transient.class);
	}

	public boolean isUpdateNull() {
		return readMethod.isAnnotationPresent(UpdateNull.class);
	}
}
