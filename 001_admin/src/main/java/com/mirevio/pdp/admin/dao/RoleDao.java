/*
 * Data-access interface for Role records, adding roles by user ID, the largest sort number and a
 * role initialization call.
 */
package com.mirevio.pdp.admin.dao;

import com.mirevio.pdp.admin.model.Role;
import com.mirevio.pdp.core.BaseDao;

import java.util.List;

public interface RoleDao extends BaseDao<Role> {

	List<Role> findRolesByUserId(String userId);

	int findRoleMaxSortNumr();
	int addInitRoleSql();
	

}
