/*
 * Service layer for roles that builds criteria lists with Condition.parseCondition and runs them
 * through the inherited find, findByIds and updateBatch methods. A few queries are passed straight
 * to RoleDao. getTreeList builds a two-level tree of normal-status roles, checkName tests whether
 * a name is unique among siblings, and enableOrDisableRole changes status in bulk. The remaining
 * methods look roles up by ids or by code, or run the seed inserts for users, roles and their link
 * tables through the four injected DAOs.
 */
package com.mirevio.pdp.admin.biz;

import com.mirevio.pdp.admin.dao.RoleDao;
import com.mirevio.pdp.admin.dao.RolePermissionDao;
import com.mirevio.pdp.admin.dao.UserDao;
import com.mirevio.pdp.admin.dao.UserRoleDao;
import com.mirevio.pdp.admin.model.Role;
import com.mirevio.pdp.common.bean.TreeNode;
import com.mirevio.pdp.common.utils.CollectionUtil;
import com.mirevio.pdp.common.utils.StringUtil;
import com.mirevio.pdp.core.BaseBiz;
import com.mirevio.pdp.core.condition.Condition;
import com.mirevio.pdp.core.enums.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 角色BIZ接口实现
 * 
 */
@Service
public class RoleBiz extends BaseBiz<Role, RoleDao> {

	private static final Logger logger = LoggerFactory.getLogger(RoleBiz.class);

	@Resource
	private RoleDao roleDao;

	@Resource
	private UserDao userDao;

	@Resource
	private UserRoleDao userRoleDao;

	@Resource
	private RolePermissionDao rolePermissionDao;

	/**
	 * Builds the role tree from top-level roles (parentId 0) and their direct children, both
	 * filtered to normal status; roles deeper than that are not loaded. One extra query runs per
	 * top-level role, and each node carries roleCode and parentId as attributes. Returns an empty
	 * list when no top-level role matches.
	 */
	public List<TreeNode> getTreeList() {
		List<Condition> cList = new ArrayList<Condition>();
		String query = "parentId_eq";
		Condition condition = Condition.parseCondition(query);
		condition.setValue(0L);
		cList.add(condition);

		String status = "status_eq";
		Condition statusCondition = Condition.parseCondition(status);
		statusCondition.setValue(Status.Normal);
		cList.add(statusCondition);

		List<Role> list = find(null, cList);
		List<TreeNode> tnList = new ArrayList<TreeNode>();
		if (list.size() > 0) {
			for (Role role : list) {
				TreeNode tn = new TreeNode();
				tn.setId(role.getId());
				tn.setText(role.getRoleName());
				tn.setIconCls("treerole-icon tree-role-sys");
				Map<String, String> map = new HashMap<String, String>();
				map.put("roleCode", role.getRoleCode());
				map.put("parentId", role.getParentId());
				tn.setAttributes(map);

				List<Condition> q = new ArrayList<Condition>();
				String str = "parentId_eq";
				Condition parseCondition = Condition.parseCondition(str);
				parseCondition.setValue(role.getId());
				// The status condition built above is reused, so children are also limited to
				// normal status.
				q.add(statusCondition);
				q.add(parseCondition);
				List<Role> listRole = find(null, q);
				if (listRole.size() > 0) {
					for (Role r : listRole) {
						TreeNode t = new TreeNode();
						t.setId(r.getId());
						t.setText(r.getRoleName());
						Map<String, String> m = new HashMap<String, String>();
						m.put("roleCode", r.getRoleCode());
						t.setAttributes(m);
						m.put("parentId", r.getParentId());
						tn.addChildren(t);
					}
				}
				tnList.add(tn);
			}
			return tnList;
		}
		return new ArrayList<TreeNode>();
	}

	public List<Role> findRolesByUserId(String userId) {
		return roleDao.findRolesByUserId(userId);
	}

	/**
	 * Returns true when no role under parentId already has exactly this name. When id is given, as
	 * when editing, that role itself is excluded, so saving a role with its unchanged name still
	 * passes.
	 */
	public Boolean checkName(String id, String parentId, String name) {
		List<Condition> conditionList = new ArrayList<Condition>();
		String query1 = "parentId_eq";
		Condition condition1 = Condition.parseCondition(query1);
		condition1.setValue(parentId);
		conditionList.add(condition1);

		String query2 = "roleName_string_=";
		Condition condition2 = Condition.parseCondition(query2);
		condition2.setValue(name);
		conditionList.add(condition2);

		if (StringUtils.isNotEmpty(id)) {
			String query3 = "id_nq";
			Condition condition3 = Condition.parseCondition(query3);
			condition3.setValue(id);
			conditionList.add(condition3);
		}

		List<Role> list = find(null, conditionList);
		if (list.size() > 0) {
			return false;
		}
		return true;
	}

	/**
	 * Loads roles by id, sets status to Normal for "enable" or Disable for "disable", then saves
	 * them in one batch; any other value saves them unchanged. Any exception, for example from a
	 * null enableOrDisable, yields false instead of propagating.
	 */
	public Boolean enableOrDisableRole(String ids, String enableOrDisable) {
		try {
			List<String> idList = CollectionUtil.toStringCollection(ids);
			List<Role> roleList = findByIds(idList);
			if (enableOrDisable.equals("enable")) {
				for (Role role : roleList) {
					if (role != null)
						role.setStatus(Status.Normal);
				}
			} else if (enableOrDisable.equals("disable")) {
				for (Role role : roleList) {
					if (role != null)
						role.setStatus(Status.Disable);
				}
			}
			this.updateBatch(roleList);
			return true;
		} catch (Exception e) {
			return false;
		}

	}

	/**
	 * Joins the names of the matching roles with commas, in the order the query returns them. For
	 * roles A and B the loop gives "A,B,", which is trimmed to "A,B"; no match gives an empty
	 * string.
	 */
	public String getRoleNameByIds(String[] ids) {
		Condition idCondition = Condition.parseCondition("id_in");
		idCondition.setValue(ids);
		List<Role> roleList = find(idCondition);
		String roleNames = "";
		for (Role role : roleList) {
			roleNames += role.getRoleName() + ",";
		}
		if (StringUtil.isNotEmpty(roleNames)) {
			roleNames = roleNames.substring(0, roleNames.lastIndexOf(","));
		}
		return roleNames;
	}

	/**
	 * Returns the first role with this code, or null when none matches.
	 */
	public Role findRoleByRoleCode(String roleCode) {
		Condition codeCon = Condition.parseCondition("roleCode_eq");
		codeCon.setValue(roleCode);
		List<Role> roles = this.find(codeCon);
		if (CollectionUtil.isEmpty(roles)) {
			return null;
		}
		return roles.get(0);
	}

	/**
	 * 超级管理员一系列数据初始化
	 */
	public int addInitThreeSystemRoleSql() {
		// Runs the four seed inserts in a fixed order (users, roles, user-role links,
		// role-permission links). Each affected row count is logged next to the total expected for
		// that table, and the method returns the sum of the four counts.
		int user = userDao.addInitUserSql();
		logger.info(new StringBuilder("用户表总共3条，现在初始化共:").append(user).toString());
		int role = roleDao.addInitRoleSql();
		logger.info(new StringBuilder("角色表总共3条，现在初始化共:").append(role).toString());
		int userRole = userRoleDao.addInitUserRoleSql();
		logger.info(new StringBuilder("用户角色表总共3条，现在初始化共:").append(userRole).toString());
		int rolePermission = rolePermissionDao.addInitRolePermissionSql();
		logger.info(new StringBuilder("角色权限表总共19条，现在初始化共:").append(rolePermission).toString());
		return user + role + userRole + rolePermission;
	}

	public Integer findRoleMaxSortNumr() {
		return roleDao.findRoleMaxSortNumr();
	}
}
