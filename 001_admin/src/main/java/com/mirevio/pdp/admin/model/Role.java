/*
 * Persisted role that forms a tree through parentId, with a Status and a sortNum, implementing
 * BaseRole. Unlike Org, parentId has no default, so a new role has no parent until one is set. The
 * permission list is Transient: it is not stored with the role and is only present after a caller
 * sets it. getPermissionCodes flattens that list into code strings.
 */
package com.mirevio.pdp.admin.model;

import com.mirevio.pdp.core.enums.Status;
import com.mirevio.pdp.core.metadata.ChineseName;
import com.mirevio.pdp.core.metadata.Transient;
import com.mirevio.pdp.core.model.BaseModel;
import com.mirevio.pdp.core.model.BaseRole;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 角色
 */
@ChineseName("角色")
public class Role extends BaseModel implements BaseRole {

    private static final long serialVersionUID = 1L;

    private String roleName;
    private String roleCode;
    /**
     * "0" = top role.
     */
    private String parentId;
    private Status status;
    private Integer sortNum;

    private List<Permission> permissionList;

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleCode() {
        return roleCode;
    }

    public void setRoleCode(String roleCode) {
        this.roleCode = roleCode;
    }

    public String getParentId() {
        return parentId;
    }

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

    @Transient
    public List<Permission> getPermissionList() {
        return permissionList;
    }

    public void setPermissionList(List<Permission> permissionList) {
        this.permissionList = permissionList;
    }

    /**
     * The permissions' codes; empty, never null.
     */
    @Transient
    public Collection<String> getPermissionCodes() {
        // A fresh list is built on each call, so editing it never changes permissionList. For
        // example, permissions with codes a and b give [a, b]. A permission with a null code adds
        // a null entry.
        List<String> codes = new ArrayList<String>();
        if (permissionList != null) {
            for (Permission permission : permissionList) {
                codes.add(permission.getPermissionCode());
            }
        }
        return codes;
    }
}
