/*
 * Supplies PersonalCenterBiz with the personal modules of a given type, alongside the generic
 * finders inherited from BaseBiz.
 */
package com.mirevio.pdp.admin.biz;

import com.mirevio.pdp.admin.dao.PersonalModuleDao;
import com.mirevio.pdp.admin.model.PersonalModule;
import com.mirevio.pdp.core.BaseBiz;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class PersonalModuleBiz extends BaseBiz<PersonalModule, PersonalModuleDao>{

    @Resource
    private PersonalModuleDao personalModuleDao;
    
    /**查找类型TYPE所有数据
     * @param type
     * @return 
     */
    public List<PersonalModule> findDataByType(String type){
         // Passes the type string straight to the DAO; callers pass ModuleType names such as
         // Module.
         return personalModuleDao.findListByType(type);
    }
}
