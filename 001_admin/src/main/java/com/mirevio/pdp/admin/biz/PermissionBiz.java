/*
 * Keeps permission codes unique and saves permissions through PermissionDao, inserting a
 * permission when it has no id and updating it otherwise. saveByCode calls checkName on the code
 * before it creates a permission.
 */
package com.mirevio.pdp.admin.biz;

import com.mirevio.pdp.admin.dao.PermissionDao;
import com.mirevio.pdp.admin.model.Permission;
import com.mirevio.pdp.core.BaseBiz;
import com.mirevio.pdp.core.condition.Condition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class PermissionBiz extends BaseBiz<Permission, PermissionDao>{

	@Resource
	private PermissionDao permissionDao;
	
	/**
	 * Returns true when no other permission uses this code; a non-empty id excludes that record,
	 * so an edit can keep its own code.
	 */
	public Boolean checkName(String id, String permissionCode) {
		List<Condition> conditionList = new ArrayList<Condition>();
		String query2 = "permissionCode_eq";
		Condition condition2 = Condition.parseCondition(query2);
		condition2.setValue(permissionCode);
		conditionList.add(condition2);
		if (StringUtils.isNotEmpty(id)) {
			String query3 = "id_nq";
			Condition condition3 = Condition.parseCondition(query3);
			condition3.setValue(id);
			conditionList.add(condition3);
		}
		List<Permission> list = find(null, conditionList);
		if (list.size() > 0) {
			return false;
		} else {
			return true;
		}
	}
	
	public List<HashMap<String, Object>> getPermissionList(List<Condition> condition){
		return permissionDao.getPermissionList(condition);
	}

	public void saveByCode(String name, String code,String moduleId) {
	    // If the code already exists, nothing is inserted or updated and no error is raised.
	    if(checkName(null, code)) {
    	    Permission p = new Permission();
    	    p.setPermissionName(name);
    	    p.setPermissionCode(code);
    	    p.setModuleId(moduleId);
    	    this.save(p);
	    }
    }

    @Override
    public void save(Permission permission) {
        // A null id marks a new record, which is inserted through permissionDao.add; any other
        // record is updated through the inherited baseDao.
        if(permission.getId() == null) {
            permissionDao.add(permission);
        } else {
            baseDao.update(permission);
        }
    }
	
	
}
