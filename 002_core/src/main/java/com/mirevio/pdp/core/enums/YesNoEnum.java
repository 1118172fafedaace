/*
 * Yes/no flag as a BaseEnum, each constant carrying the display label returned by getChineseName.
 */
package com.mirevio.pdp.core.enums;

public enum YesNoEnum  implements BaseEnum{
	Yes("是"),No("否");
    private String chineseName;

    private YesNoEnum(String chineseName) {
        this.chineseName = chineseName;
    }

    public String getChineseName() {
        return chineseName;
    }
}
