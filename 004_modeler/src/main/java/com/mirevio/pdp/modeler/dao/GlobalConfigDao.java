package com.mirevio.pdp.modeler.dao;

import com.mirevio.pdp.core.BaseDao;
import com.mirevio.pdp.core.cache.annotation.CacheSetting;
import com.mirevio.pdp.modeler.model.GlobalConfig;

/**
 * 全局配置Dao层
 */
@CacheSetting
public interface GlobalConfigDao extends BaseDao<GlobalConfig> {

}
