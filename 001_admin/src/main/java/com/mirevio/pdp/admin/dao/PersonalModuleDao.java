/*
 * Data-access interface for PersonalModule records, adding a lookup of the list for a given type.
 */
package com.mirevio.pdp.admin.dao;

import com.mirevio.pdp.admin.model.PersonalModule;
import com.mirevio.pdp.core.BaseDao;

import java.util.List;

public interface PersonalModuleDao extends BaseDao<PersonalModule> {

    /**
     * 获取默认列表
     * @param type
     * @return
     */
    List<PersonalModule> findListByType(String type);
}
