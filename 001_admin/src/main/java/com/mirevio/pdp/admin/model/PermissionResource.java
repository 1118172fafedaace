/*
 * Persisted link row joining one permission to one resource. Both ids are typed Long, so callers
 * that hold ids as String, as the other link rows do, have to convert them.
 */
package com.mirevio.pdp.admin.model;

import com.mirevio.pdp.core.metadata.ChineseName;
import com.mirevio.pdp.core.model.BaseModel;

/**
 * 权限资源关联
 */
@ChineseName("权限资源")
public class PermissionResource extends BaseModel {

    private static final long serialVersionUID = 1L;

    private Long permissionId;
    private Long resourceId;

    public Long getPermissionId() {
        return permissionId;
    }

    public void setPermissionId(Long permissionId) {
        this.permissionId = permissionId;
    }

    public Long getResourceId() {
        return resourceId;
    }

    public void setResourceId(Long resourceId) {
        this.resourceId = resourceId;
    }
}
