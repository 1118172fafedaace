/*
 * Data-access interface for UserRole records, adding a role listing, deletion by user ID and an
 * initialization call.
 */
package com.mirevio.pdp.admin.dao;

import com.mirevio.pdp.admin.model.Role;
import com.mirevio.pdp.admin.model.UserRole;
import com.mirevio.pdp.core.BaseDao;

import java.util.List;

public interface UserRoleDao extends BaseDao<UserRole> {

	List<Role> getUserRoleList();
	
	void deleteRoleByUserId(String userId);

	int addInitUserRoleSql();

}
