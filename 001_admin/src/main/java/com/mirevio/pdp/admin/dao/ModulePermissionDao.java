/*
 * Data-access interface for ModulePermission records, adding one condition-filtered lookup.
 */
package com.mirevio.pdp.admin.dao;

import com.mirevio.pdp.admin.model.ModulePermission;
import com.mirevio.pdp.core.BaseDao;
import com.mirevio.pdp.core.condition.Condition;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface ModulePermissionDao extends BaseDao<ModulePermission> {

	List<ModulePermission> findModulePermission(@Param("conditions")  List<Condition> conditions);

}
