/*
 * Plain bean for one global configuration item, found by code and optionally nested under a parent
 * code. It does not implement Deleted, so delete statements that BaseDaoConfiguration generates
 * for it remove rows.
 */
package com.mirevio.pdp.modeler.model;

import com.mirevio.pdp.core.enums.YesNoEnum;
import com.mirevio.pdp.core.model.BaseModel;
import com.mirevio.pdp.modeler.enums.GlobalConfigEnum;

/**
 * 全局配置项
 */
public class GlobalConfig extends BaseModel {

	private static final long serialVersionUID = 1L;

	/**
	 * 名称
	 */
	private String name;

	/**
	 * 编码（唯一）
	 */
	private String code;

	/**
	 * 值
	 */
	private String value;

	/**
	 * 输入类型，如text
	 */
	private String type;

	/**
	 * 上级编码，"0"为顶级
	 */
	private String parentCode;

	/**
	 * 模块编码
	 */
	private String moduleCode;

	/**
	 * 配置类别
	 */
	private GlobalConfigEnum configType;

	/**
	 * 值变更时是否发出事件
	 */
	private YesNoEnum isValueChangeEvent;

	/**
	 * Declared because the four-argument constructor removes the implicit no-argument one, which
	 * reflective creation such as MyBatis result mapping needs.
	 */
	public GlobalConfig() {
	}

	public GlobalConfig(String name, String code, String type, String value) {
		this.name = name;
		this.code = code;
		this.type = type;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getParentCode() {
		return parentCode;
	}

	public void setParentCode(String parentCode) {
		this.parentCode = parentCode;
	}

	public String getModuleCode() {
		return moduleCode;
	}

	public void setModuleCode(String moduleCode) {
		this.moduleCode = moduleCode;
	}

	public GlobalConfigEnum getConfigType() {
		return configType;
	}

	public void setConfigType(GlobalConfigEnum configType) {
		this.configType = configType;
	}

	public YesNoEnum getIsValueChangeEvent() {
		return isValueChangeEvent;
	}

	public void setIsValueChangeEvent(YesNoEnum isValueChangeEvent) {
		this.isValueChangeEvent = isValueChangeEvent;
	}
}
