/*
 * Spring service for role-permission links that inherits the BaseBiz operations and adds deletion
 * of all links belonging to one role, done through the DAO.
 */
package com.mirevio.pdp.admin.biz;

import com.mirevio.pdp.admin.dao.RolePermissionDao;
import com.mirevio.pdp.admin.model.RolePermission;
import com.mirevio.pdp.core.BaseBiz;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 角色权限关联关系BIZ接口实现
 * 
 */
@Service
public class RolePermissionBiz extends BaseBiz<RolePermission, RolePermissionDao> {

	@Resource
	private RolePermissionDao rolePermissionDao;

	public void delRolePermissionByRoleId(String roleId) {
		rolePermissionDao.delRolePermissionByRoleId(roleId);
	}
}
