/*
 * Names the four sections of global configuration; each constant stores a fixed Chinese label that
 * getChineseName returns.
 */
package com.mirevio.pdp.modeler.enums;

import com.mirevio.pdp.core.enums.BaseEnum;

public enum GlobalConfigEnum implements BaseEnum {
	Basics("基本配置"),
	Email("邮件服务器配置"),
	AD("域服务器配置"),
	Customer("自定义参数配置");
	private String chineseName;
	
	private GlobalConfigEnum(String chineseName){
		this.chineseName=chineseName;
	}
	@Override
	public String getChineseName() {
		return chineseName;
	}

}
