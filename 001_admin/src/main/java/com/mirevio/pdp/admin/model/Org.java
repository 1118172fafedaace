/*
 * Persisted organisation unit that forms a tree through parentId. It also carries a code, a Status
 * and a sortNum for ordering siblings.
 */
package com.mirevio.pdp.admin.model;

import com.mirevio.pdp.core.enums.Status;
import com.mirevio.pdp.core.metadata.ChineseName;
import com.mirevio.pdp.core.model.BaseModel;

/**
 * 组织机构
 */
@ChineseName("组织机构")
public class Org extends BaseModel {

    private static final long serialVersionUID = 1L;

    private String name;
    private String orgCode;
    /**
     * "0" = root; a new org starts as a root unless set.
     */
    private String parentId = "0";
    private Status status;
    /**
     * Boxed, so it stays null until set, and any ordering by it has to handle missing values.
     */
    private Integer sortNum;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getParentId() {
        return parentId;
    }

    /**
     * Passing null replaces the root default, so an org saved that way has neither a parent nor
     * the root marker.
     */
    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Integer getSortNum() {
        return sortNum;
    }

    public void setSortNum(Integer sortNum) {
        this.sortNum = sortNum;
    }
}
