/*
 * Looks up module-permission links for a list of permission ids by passing one membership
 * condition to a DAO query.
 */
package com.mirevio.pdp.admin.biz;

import com.google.common.collect.Lists;
import com.mirevio.pdp.admin.dao.ModulePermissionDao;
import com.mirevio.pdp.admin.model.ModulePermission;
import com.mirevio.pdp.core.BaseBiz;
import com.mirevio.pdp.core.condition.Condition;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class ModulePermissionBiz extends BaseBiz<ModulePermission, ModulePermissionDao>{
	@Resource
	private ModulePermissionDao modulePermissionDao;
	public List<ModulePermission> findModulePermission(List<Long> permissionIds){
		// The whole id list becomes the value of a single "in" condition on mp.permissionId.
		Condition permissionIdCon = Condition.parseCondition("mp.permissionId_string_in");
		permissionIdCon.setValue(permissionIds);
		List<Condition> conditions = Lists.newArrayList();
		conditions.add(permissionIdCon);
		
		return modulePermissionDao.findModulePermission(conditions);
	}
}
