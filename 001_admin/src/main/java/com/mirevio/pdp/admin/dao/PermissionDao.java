/*
 * Data-access interface for Permission records, adding a condition-filtered listing, a maximum-ID
 * query and an insert.
 */
package com.mirevio.pdp.admin.dao;

import com.mirevio.pdp.admin.model.Permission;
import com.mirevio.pdp.core.BaseDao;
import com.mirevio.pdp.core.condition.Condition;

import java.util.HashMap;
import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface PermissionDao extends BaseDao<Permission> {

	/**
	 * Rows come back as name-to-value maps, not Permission objects.
	 */
	List<HashMap<String, Object>> getPermissionList( @Param("conditions")  List<Condition> conditions);

	String findPermissionMaxId();
	
	void addPermission(Permission permission);
}
