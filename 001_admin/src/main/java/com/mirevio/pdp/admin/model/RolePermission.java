/*
 * Persisted link row granting one permission to one role by their String ids. Nothing here
 * prevents the same pair from being stored twice.
 */
package com.mirevio.pdp.admin.model;

import com.mirevio.pdp.core.metadata.ChineseName;
import com.mirevio.pdp.core.model.BaseModel;

/**
 * 角色权限关联
 */
@ChineseName("角色权限")
public class RolePermission extends BaseModel {

    private static final long serialVersionUID = 1L;

    private String roleId;
    private String permissionId;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getPermissionId() {
        return permissionId;
    }

    public void setPermissionId(String permissionId) {
        this.permissionId = permissionId;
    }
}
