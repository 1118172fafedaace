/*
 * Enable/disable status used as a BaseEnum, each constant holding a display label.
 */
package com.mirevio.pdp.core.enums;

/**
 * <pre>
 * 通用可用状态枚举
 * </pre>
 */
public enum Status implements BaseEnum {

    Normal("启用"),
    Disable("停用"),
    ;

    private String chineseName;

    private Status(String chineseName) {
        this.chineseName = chineseName;
    }

    public String getChineseName() {
        return chineseName;
    }

    /**
     * Enum constants are shared singletons, so this changes the label everywhere.
     */
    public void setChineseName(String chineseName) {
        this.chineseName = chineseName;
    }


}
