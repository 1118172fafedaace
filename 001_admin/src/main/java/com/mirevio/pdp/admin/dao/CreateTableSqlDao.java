/*
 * Declares data-access calls that run a table-creating SQL statement passed in a map and check
 * whether a table name exists.
 */
package com.mirevio.pdp.admin.dao;

import com.mirevio.pdp.core.BaseDao;
import com.mirevio.pdp.core.cache.annotation.CacheSetting;
import com.mirevio.pdp.core.model.BaseIncrementIdModel;

import java.util.Map;

@CacheSetting
public interface CreateTableSqlDao extends BaseDao<BaseIncrementIdModel>{

	/**
	 * 执行个Sql语句
	 */
	boolean createTableSql(Map<String,Object> map);

	/**
	 * 判断该表名是否已经存在
	 */
	Integer existTableOracle(String tableName);

	/**
	 * Same existence check, for a MySQL database.
	 */
	Integer existTableMySql(String tableName);
}
