/*
 * Persisted entity holding one value of a global property, linked to it by globalId. It has a
 * separate typed column for each kind of value: short string, long text, date, integer and long.
 * Nothing here records which column carries the value, so a reader must know which one the writer
 * filled.
 */
package com.mirevio.pdp.admin.model;

import com.mirevio.pdp.core.metadata.ChineseName;
import com.mirevio.pdp.core.model.BaseModel;
import com.mirevio.pdp.core.model.Deleted;

import java.util.Date;

/**
 * 全局属性值
 */
@ChineseName("全局属性值")
public class GlobalValue extends BaseModel implements Deleted {

    private static final long serialVersionUID = 1L;

    /**
     * GlobalProperties id.
     */
    private String globalId;
    private String valueString;
    private String valueText;
    private Date valueDate;
    private Integer valueInteger;
    private Long valueLong;
    /**
     * Integer flag read and written through the Deleted interface. No default is assigned, so it
     * stays null until set.
     */
    private Integer deleted;

    public String getGlobalId() {
        return globalId;
    }

    public void setGlobalId(String globalId) {
        this.globalId = globalId;
    }

    public String getValueString() {
        return valueString;
    }

    public void setValueString(String valueString) {
        this.valueString = valueString;
    }

    public String getValueText() {
        return valueText;
    }

    public void setValueText(String valueText) {
        this.valueText = valueText;
    }

    public Date getValueDate() {
        return valueDate;
    }

    public void setValueDate(Date valueDate) {
        this.valueDate = valueDate;
    }

    public Integer getValueInteger() {
        return valueInteger;
    }

    public void setValueInteger(Integer valueInteger) {
        this.valueInteger = valueInteger;
    }

    public Long getValueLong() {
        return valueLong;
    }

    public void setValueLong(Long valueLong) {
        this.valueLong = valueLong;
    }

    public Integer getDeleted() {
        return deleted;
    }

    public void setDeleted(Integer deleted) {
        this.deleted = deleted;
    }
}
