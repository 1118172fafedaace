/*
 * Two module kinds, each carrying a Chinese display name returned by getChineseName.
 */
package com.mirevio.pdp.admin.enums;

import com.mirevio.pdp.core.enums.BaseEnum;

public enum ModuleType implements BaseEnum {
	
	Module("模型"),
    Card("标签");
    
    private String chineseName;

    private ModuleType(String chineseName) {
        this.chineseName = chineseName;
    }

    public String getChineseName() {
        return this.chineseName;
    }

}
