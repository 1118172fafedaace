/*
 * Four kinds of global configuration entry with short Chinese labels; names match GlobalConfigEnum
 * but order differs, so ordinals differ.
 */
package com.mirevio.pdp.modeler.enums;

import com.mirevio.pdp.core.enums.BaseEnum;

public enum GlobalConfigTypeEnum implements BaseEnum {
	AD("域"),
	Email("邮件"),
	Basics("基础"),
	Customer("自定义");
	
	private String chineseName;
	
	private GlobalConfigTypeEnum(String chineseName){
		this.chineseName=chineseName;
	}

	@Override
	public String getChineseName() {
		return chineseName;
	}

}
