/*
 * Data-access interface for GlobalValue records, adding a lookup that fetches many records from a
 * list of IDs at once.
 */
package com.mirevio.pdp.admin.dao;

import com.mirevio.pdp.admin.model.GlobalValue;
import com.mirevio.pdp.core.BaseDao;

import java.util.List;

public interface GlobalValueDao extends BaseDao<GlobalValue> {

	/**
	 * 根据ID列表获取GlobalValue列表
	 * @param globalValueIdList
	 * @return
	 */
	List<GlobalValue> getGlobalValueListByIds(List<Long> globalValueIdList);
}
