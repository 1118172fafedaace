/*
 * Data-access interface for Test records, marked with CacheSetting and adding no methods.
 */
package com.mirevio.pdp.admin.dao;

import com.mirevio.pdp.admin.model.Test;
import com.mirevio.pdp.core.BaseDao;
import com.mirevio.pdp.core.cache.annotation.CacheSetting;

@CacheSetting
public interface TestDao extends BaseDao<Test> {

}
