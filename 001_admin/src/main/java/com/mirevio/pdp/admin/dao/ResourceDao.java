/*
 * Data-access interface for Resource records, adding a lookup driven by a list of Condition
 * objects bound under the name conditions.
 */
package com.mirevio.pdp.admin.dao;

import com.mirevio.pdp.admin.model.Resource;
import com.mirevio.pdp.core.BaseDao;
import com.mirevio.pdp.core.condition.Condition;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface ResourceDao extends BaseDao<Resource> {

	List<Resource> findResourceByPermission(@Param("conditions") List<Condition> conditions);

}
