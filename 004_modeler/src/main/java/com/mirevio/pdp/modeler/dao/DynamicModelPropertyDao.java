/*
 * Declares a single extra operation that takes raw DDL text.
 */
package com.mirevio.pdp.modeler.dao;

import com.mirevio.pdp.core.BaseDao;
import com.mirevio.pdp.core.cache.annotation.CacheSetting;
import com.mirevio.pdp.modeler.model.DynamicModelProperty;

import org.apache.ibatis.annotations.Param;

/**
 * 动态属性Dao
 */
@CacheSetting
public interface DynamicModelPropertyDao extends BaseDao<DynamicModelProperty> {

	/**
	 * The statement text is bound under the name alterSql for the mapped statement.
	 */
	void updateTableColumn(@Param("alterSql")String alterSql);

}
