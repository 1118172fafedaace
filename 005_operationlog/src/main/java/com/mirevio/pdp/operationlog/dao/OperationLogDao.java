/*
 * MyBatis mapper that adds two filtered log queries to the inherited BaseDao operations.
 */
package com.mirevio.pdp.operationlog.dao;

import com.mirevio.pdp.core.BaseDao;
import com.mirevio.pdp.core.condition.Condition;
import com.mirevio.pdp.core.condition.Pagination;
import com.mirevio.pdp.operationlog.model.OperationLog;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface OperationLogDao extends BaseDao<OperationLog>{

	List<OperationLog> findByCondition(Pagination pagination, @Param("conditions") List<Condition> conditions,
			@Param("sqlString") String sqlString);

	/**
	 * The three user-id arguments arrive as "|"-joined strings built by OperationLogBiz.
	 */
	List<OperationLog> findByCondition_m(Pagination pagination, @Param("conditions") List<Condition> conditions,
			@Param("syId") String syId, @Param("sysUserIds") String sysUserIds,
			@Param("checkUserIds") String checkUserIds, @Param("safeUserIds") String safeUserIds);

}
