/*
 * Data-access interface for Module records, adding a condition-filtered permission lookup, a
 * maximum-order query and a superior-module query.
 */
package com.mirevio.pdp.admin.dao;

import com.mirevio.pdp.admin.model.Module;
import com.mirevio.pdp.core.BaseDao;
import com.mirevio.pdp.core.condition.Condition;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface ModuleDao extends BaseDao<Module> {

	List<Module> findModuleByPermission(@Param("conditions") List<Condition> conditions);
	
	Integer findModuleMaxOrder(Map<String,Object> map);

	List<Module> findBySuperModule();
}
