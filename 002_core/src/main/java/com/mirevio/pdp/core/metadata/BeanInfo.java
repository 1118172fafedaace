/*
 * Answers metadata questions about one model class from its annotations and the property list
 * given at construction. The table name is the class's simple name, and the Chinese name and
 * order-by fall back to the simple name and null when their annotations are absent.
 */
package com.mirevio.pdp.core.metadata;

import com.mirevio.pdp.core.model.Deleted;

import java.util.List;

/**
 * 模型类元数据: 表名为类的简单名, 列为可读写的属性
 */
public class BeanInfo {

	private final Class<?> modelClass;

	private final List<PropertyInfo> properties;

	public BeanInfo(Class<?> modelClass, List<PropertyInfo> properties) {
		this.modelClass = modelClass;
		this.properties = properties;
	}

	public String getTableName() {
		return modelClass.getSimpleName();
	}

	public String getChineseName() {
		ChineseName c = modelClass.getAnnotation(ChineseName.class);
		return c == null ? modelClass.getSimpleName() : c.value();
	}

	/**
	 * 类上有 @NotLogged 时为 false
	 */
	public boolean isLogged() {
		return !modelClass.isAnnotationPresent(NotLogged.class);
	}

	public String getOrderBy() {
		OrderBy o = modelClass.getAnnotation(OrderBy.class);
		return o == null ? null : o.value();
	}

	public boolean isDeleted() {
		// True when the model class implements or inherits Deleted, not only when it is Deleted
		// itself.
		return Deleted.class.isAssignableFrom(modelClass);
	}

	public List<PropertyInfo> getProperties() {
		return properties;
	}

	/**
	 * getter 上有 @ParentModel 的属性, 没有时为 null
	 */
	public PropertyInfo getParentModelProperty() {
		// With several @ParentModel properties, the first in list order wins.
		for (PropertyInfo p : properties) {
			if (p.getParentModel() != null) {
				return p;
			}
		}
		return null;
	}
}
