/*
 * Holds one dynamically defined property of an entity: its display name, stored code, owning
 * entity class name, Java type and data length, each behind a plain getter and setter. It extends
 * BaseModel and is marked NotEntity, and Jackson's JsonIgnoreType makes any property declared with
 * this type be skipped when an enclosing object is serialized or deserialized.
 */
package com.mirevio.pdp.core.model;

import com.fasterxml.jackson.annotation.JsonIgnoreType;
import com.mirevio.pdp.core.enums.JavaTypeEnum;
import com.mirevio.pdp.core.metadata.NotEntity;

/**
 * 用于定义实体动态属性的内容
 */
@JsonIgnoreType
@NotEntity
public class BaseDynamicModelProperty extends BaseModel {

	private static final long serialVersionUID = -7112579823231L;
	/**
	 * 属性显示名称
	 */
	private String propertyName;

	/**
	 * 属性存储名称
	 */
	private String propertyCode;

	/**
	 * 实体类名
	 */
	private String modelClassName;

	/**
	 * java 类型
	 */
	private JavaTypeEnum javaType;

	/**
	 * 数据长度
	 */
	private Integer dataLength = 0;

	public String getPropertyName() {
		return propertyName;
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	public String getPropertyCode() {
		return propertyCode;
	}

	public void setPropertyCode(String propertyCode) {
		this.propertyCode = propertyCode;
	}

	public JavaTypeEnum getJavaType() {
		return javaType;
	}

	public void setJavaType(JavaTypeEnum javaType) {
		this.javaType = javaType;
	}

	/**
	 * Returns 0 for a new instance because the field starts at 0, but null after
	 * setDataLength(null).
	 */
	public Integer getDataLength() {
		return dataLength;
	}

	public void setDataLength(Integer dataLength) {
		this.dataLength = dataLength;
	}

	public String getModelClassName() {
		return modelClassName;
	}

	public void setModelClassName(String modelClassName) {
		this.modelClassName = modelClassName;
	}

}
