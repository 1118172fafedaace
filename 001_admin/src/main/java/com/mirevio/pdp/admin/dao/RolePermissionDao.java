/*
 * Data-access interface for RolePermission records, adding deletion by role ID and an
 * initialization call returning an int.
 */
package com.mirevio.pdp.admin.dao;

import com.mirevio.pdp.admin.model.RolePermission;
import com.mirevio.pdp.core.BaseDao;

public interface RolePermissionDao extends BaseDao<RolePermission> {
	
	/**
	 * 根据角色ID删除权限
	 * @param roleId
	 */
	void delRolePermissionByRoleId(String roleId);
	
	int addInitRolePermissionSql();

}
