/*
 * Lists the three built-in operation kinds, each with a Chinese display name.
 */
package com.mirevio.pdp.operationlog.enums;

import com.mirevio.pdp.core.enums.BaseEnum;

/**
 * 
 * @ClassName: 	OperationTypeEnum
 * @Function: 	操作类型的枚举类
 */
public enum OperationTypeEnum implements BaseEnum{

	Add("新增行为"),
	Update("修改行为"),
	Delete("删除行为");
	
	/**
	 * Set once by the constructor and returned by getChineseName.
	 */
	private String chineseName;

	private OperationTypeEnum(String chineseName) {
		this.chineseName = chineseName;
	}
	
	public String getChineseName() {
		return chineseName;
	}
}
