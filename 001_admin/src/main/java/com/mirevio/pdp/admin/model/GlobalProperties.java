/*
 * Persisted entity naming one global property by a code with a Status. Its values are kept in
 * separate GlobalValue rows that point back to it through their globalId.
 */
package com.mirevio.pdp.admin.model;

import com.mirevio.pdp.core.enums.Status;
import com.mirevio.pdp.core.metadata.ChineseName;
import com.mirevio.pdp.core.model.BaseModel;

/**
 * 全局属性
 */
@ChineseName("全局属性")
public class GlobalProperties extends BaseModel {

    private static final long serialVersionUID = 1L;

    private String code;
    private Status status;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }
}
