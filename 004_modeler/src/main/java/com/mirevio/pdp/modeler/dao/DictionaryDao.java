/*
 * Declares dictionary queries on top of the base DAO: lookups by type, the highest sort number,
 * and a filter driven by a list of conditions.
 */
package com.mirevio.pdp.modeler.dao;

import com.mirevio.pdp.core.BaseDao;
import com.mirevio.pdp.core.cache.annotation.CacheSetting;
import com.mirevio.pdp.core.condition.Condition;
import com.mirevio.pdp.modeler.model.Dictionary;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 字典Dao
 */
@CacheSetting
public interface DictionaryDao extends BaseDao<Dictionary> {

	List<Dictionary> findDictionaryOneByType(String type);

	List<Dictionary> findDictionaryByType(String type);

	Integer findMaxSortNum();
	
	List<Dictionary> findDictionary(@Param("conditions") List<Condition> conditions);

}
