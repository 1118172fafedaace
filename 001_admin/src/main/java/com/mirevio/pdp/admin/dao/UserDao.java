/*
 * Data-access interface for User records, adding a single-user lookup by ID, an initialization
 * call, and a user count filtered by a Condition list.
 */
package com.mirevio.pdp.admin.dao;

import com.mirevio.pdp.admin.model.User;
import com.mirevio.pdp.core.BaseDao;
import com.mirevio.pdp.core.condition.Condition;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface UserDao extends BaseDao<User> {

	User findUserRolePermission(String userId);
	
	int addInitUserSql();

	/**
	 * 根据查询条件，返回用户数量
	 * @param conditions
	 * @return
	 */
	Integer findUserCount(@Param("conditions") List<Condition> conditions);

}
