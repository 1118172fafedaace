/*
 * Manages resources keyed by URL. saveByPath updates the resource that findResourceByUrl finds, or
 * creates a new one. The finders build single conditions for the inherited find or for the DAO's
 * permission query.
 */
package com.mirevio.pdp.admin.biz;

import com.google.common.collect.Lists;
import com.mirevio.pdp.admin.dao.ResourceDao;
import com.mirevio.pdp.admin.model.Resource;
import com.mirevio.pdp.common.utils.CollectionUtil;
import com.mirevio.pdp.core.BaseBiz;
import com.mirevio.pdp.core.condition.Condition;
import com.mirevio.pdp.core.enums.YesNoEnum;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ResourceBiz extends BaseBiz<Resource, ResourceDao> {

	@Autowired
	private ResourceDao resourceDao;

	/**
	 * 根据资源地址保存资源
	 *
	 * @param resourceName
	 * @param path
	 * @param isPermission
	 */
	public void saveByPath(String resourceName, String path,
			YesNoEnum isPermission) {
		// Looks up by URL and then saves: a match keeps its id and takes the new name and
		// permission flag, otherwise a new resource is built. Both paths go through the inherited
		// save.
		Resource tmp = findResourceByUrl(path);
		if (tmp == null) {
			Resource r = new Resource();
			r.setUrl(path);
			r.setResourceName(resourceName);
			r.setIsPermission(isPermission);
			super.save(r);
		} else {
			tmp.setResourceName(resourceName);
			tmp.setIsPermission(isPermission);
			super.save(tmp);
		}
	}

	/**
	 * 根据资源地址地取资源
	 *
	 * @param url
	 * @return Resource
	 */
	public Resource findResourceByUrl(String url) {
		Condition urlCon = Condition.parseCondition("url_eq");
		urlCon.setValue(url);
		List<Resource> tmpList = super.find(urlCon);
		// If several resources share a URL, only the first one returned is used.
		if (CollectionUtil.isEmpty(tmpList)) {
			return null;
		}
		return tmpList.get(0);
	}

	/**
	 * 根据权限ID集合查询资源
	 * 
	 * @param permIds
	 */
	public List<Resource> findResourceByPermIds(List<String> permIds) {
		// The pr.permissionId_string_in condition matches resources whose permission id is any of
		// permIds; it is passed to findResourceByPermission as a one-element list.
		Condition permIdCon = Condition
				.parseCondition("pr.permissionId_string_in");
		permIdCon.setValue(permIds);
		return resourceDao.findResourceByPermission(Lists.newArrayList(permIdCon));
	}

	/**
	 * 根据资源是否是权限，查询资源
	 * 
	 * @param isPermission
	 */
	public List<Resource> findResourceByIsPermission(YesNoEnum isPermission) {
		// Filters on isPermission equal to the given YesNoEnum value through the inherited find.
		Condition permIdCon = Condition.parseCondition("isPermission_eq");
		permIdCon.setValue(isPermission);
		return super.find(permIdCon);
	}

}
