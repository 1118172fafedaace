/*
 * Links one permission to many resources by building one PermissionResource row per resource id
 * and saving them all in a single batch.
 */
package com.mirevio.pdp.admin.biz;

import com.google.common.collect.Lists;
import com.mirevio.pdp.admin.dao.PermissionResourceDao;
import com.mirevio.pdp.admin.model.PermissionResource;
import com.mirevio.pdp.core.BaseBiz;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class PermissionResourceBiz extends BaseBiz<PermissionResource, PermissionResourceDao>{

	/**
	 * Each row pairs the same permissionId with one entry of ids; an empty ids list hands an empty
	 * batch to saveBatch.
	 */
	public void savePermissionResource(List<Long> ids, Long permissionId) {
		List<PermissionResource> list = Lists.newArrayList();
		for (Long resourceId: ids){
			PermissionResource mr = new PermissionResource();
			mr.setPermissionId(permissionId);
			mr.setResourceId(resourceId);
			list.add(mr);
		}
		super.saveBatch(list);
	}

}
