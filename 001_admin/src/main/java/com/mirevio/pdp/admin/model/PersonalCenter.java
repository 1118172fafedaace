/*
 * Persisted entry of one user's personal-centre layout: which module or card the user shows, in
 * what order and in which column. A row links to a PersonalModule through moduleCardId. Its type
 * holds the same kind name as that module's type.
 */
package com.mirevio.pdp.admin.model;

import com.mirevio.pdp.core.metadata.ChineseName;
import com.mirevio.pdp.core.model.BaseModel;

/**
 * 个人中心布局 (a user's module or card)
 */
@ChineseName("个人中心")
public class PersonalCenter extends BaseModel {

    private static final long serialVersionUID = 1L;

    private String userId;
    /**
     * PersonalModule id.
     */
    private String moduleCardId;
    /**
     * ModuleType name: "Module" or "Card".
     */
    private String type;
    /**
     * Both sortNum and colNum are boxed, so they stay null until set.
     */
    private Integer sortNum;
    private Integer colNum;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getModuleCardId() {
        return moduleCardId;
    }

    public void setModuleCardId(String moduleCardId) {
        this.moduleCardId = moduleCardId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getSortNum() {
        return sortNum;
    }

    public void setSortNum(Integer sortNum) {
        this.sortNum = sortNum;
    }

    public Integer getColNum() {
        return colNum;
    }

    public void setColNum(Integer colNum) {
        this.colNum = colNum;
    }
}
