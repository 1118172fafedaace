/*
 * Test statuses Normal and Disable, each holding a Chinese display label returned by
 * getChineseName.
 */
package com.mirevio.pdp.admin.enums;

import com.mirevio.pdp.core.enums.BaseEnum;

public enum TestStatus implements BaseEnum{
	Normal("正常"),
	Disable("无效");
	
	private String chineseName;
	
	private TestStatus(String chineseName) {
		this.chineseName = chineseName;
	}
	
	public String getChineseName() {
        return this.chineseName;
    }
	
}
