/*
 * Persisted link row tying one module to one permission by their String ids. Each pairing is one
 * row, and nothing here prevents the same pair from being stored twice.
 */
package com.mirevio.pdp.admin.model;

import com.mirevio.pdp.core.metadata.ChineseName;
import com.mirevio.pdp.core.model.BaseModel;

/**
 * 导航权限关联
 */
@ChineseName("导航权限")
public class ModulePermission extends BaseModel {

    private static final long serialVersionUID = 1L;

    private String moduleId;
    private String permissionId;

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getPermissionId() {
        return permissionId;
    }

    public void setPermissionId(String permissionId) {
        this.permissionId = permissionId;
    }
}
