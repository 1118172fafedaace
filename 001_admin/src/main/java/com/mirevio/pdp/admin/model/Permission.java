/*
 * Persisted permission with a display name, a code and the id of the module it belongs to.
 * Role.getPermissionCodes turns a role's permissions into their codes, so the code is the value
 * that reaches other code. The name is only carried along.
 */
package com.mirevio.pdp.admin.model;

import com.mirevio.pdp.core.metadata.ChineseName;
import com.mirevio.pdp.core.model.BaseModel;

/**
 * 权限
 */
@ChineseName("权限")
public class Permission extends BaseModel {

    private static final long serialVersionUID = 1L;

    private String permissionName;
    private String permissionCode;
    /**
     * Stores one module directly on the permission; ModulePermission rows link modules and
     * permissions separately.
     */
    private String moduleId;

    public String getPermissionName() {
        return permissionName;
    }

    public void setPermissionName(String permissionName) {
        this.permissionName = permissionName;
    }

    public String getPermissionCode() {
        return permissionCode;
    }

    public void setPermissionCode(String permissionCode) {
        this.permissionCode = permissionCode;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }
}
