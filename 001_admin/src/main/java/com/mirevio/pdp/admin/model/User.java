/*
 * Persisted user account implementing BaseUser and Deleted. Its stored columns describe the
 * account itself. Roles, permissions, modules and resources are held in Transient lists, which
 * hold data only after a caller sets them, so a freshly loaded User has them null. getRoleCodes
 * flattens the roles into plain code strings.
 */
package com.mirevio.pdp.admin.model;

import com.mirevio.pdp.core.enums.Status;
import com.mirevio.pdp.core.enums.YesNoEnum;
import com.mirevio.pdp.core.metadata.ChineseName;
import com.mirevio.pdp.core.metadata.Transient;
import com.mirevio.pdp.core.model.BaseModel;
import com.mirevio.pdp.core.model.BaseUser;
import com.mirevio.pdp.core.model.Deleted;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 用户
 */
@ChineseName("用户")
public class User extends BaseModel implements BaseUser, Deleted {

    private static final long serialVersionUID = 1L;

    private String username;
    /**
     * MD5 hex; plain text for "administrator".
     */
    private String password;
    private String realName;
    private String email;
    private String orgId;
    private Status status;
    /**
     * Lock flag kept apart from status, so the lock can change without touching status. It stays
     * null until set.
     */
    private YesNoEnum isLock;
    /**
     * "1" = domain account.
     */
    private String verifyMode;
    /**
     * Integer flag behind the Deleted interface; it stays null until set.
     */
    private Integer deleted;

    /**
     * This list and the three that follow are filled only through their setters and are not stored
     * columns. Code that reads them must handle null.
     */
    private List<Role> roles;
    private List<Permission> permissionList;
    private List<Module> moduleList;
    private List<Resource> resourceList;
    private char[] sourcePwd;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public YesNoEnum getIsLock() {
        return isLock;
    }

    public void setIsLock(YesNoEnum isLock) {
        this.isLock = isLock;
    }

    public String getVerifyMode() {
        return verifyMode;
    }

    public void setVerifyMode(String verifyMode) {
        this.verifyMode = verifyMode;
    }

    public Integer getDeleted() {
        return deleted;
    }

    public void setDeleted(Integer deleted) {
        this.deleted = deleted;
    }

    @Transient
    public List<Role> getRoles() {
        return roles;
    }

    public void setRoles(List<Role> roles) {
        this.roles = roles;
    }

    /**
     * The roles' codes; empty, never null.
     */
    @Transient
    public Collection<String> getRoleCodes() {
        // A fresh list is built on every call, so editing it does not change roles. Roles with
        // codes admin and user give [admin, user]. When roles is null the result is empty, and a
        // role with a null code adds a null entry.
        List<String> codes = new ArrayList<String>();
        if (roles != null) {
            for (Role role : roles) {
                codes.add(role.getRoleCode());
            }
        }
        return codes;
    }

    @Transient
    public List<Permission> getPermissionList() {
        return permissionList;
    }

    public void setPermissionList(List<Permission> permissionList) {
        this.permissionList = permissionList;
    }

    @Transient
    public List<Module> getModuleList() {
        return moduleList;
    }

    public void setModuleList(List<Module> moduleList) {
        this.moduleList = moduleList;
    }

    @Transient
    public List<Resource> getResourceList() {
        return resourceList;
    }

    public void setResourceList(List<Resource> resourceList) {
        this.resourceList = resourceList;
    }

    /**
     * The password typed at login.
     */
    public void setSourcePwd(char[] sourcePwd) {
        this.sourcePwd = sourcePwd;
    }
}
