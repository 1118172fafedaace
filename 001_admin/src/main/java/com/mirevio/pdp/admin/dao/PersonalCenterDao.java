package com.mirevio.pdp.admin.dao;

import com.mirevio.pdp.admin.model.PersonalCenter;
import com.mirevio.pdp.admin.vo.PersonalCenterVo;
import com.mirevio.pdp.core.BaseDao;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface PersonalCenterDao extends BaseDao<PersonalCenter> {

    /**
     * 获取已拥有个人中心
     * @param userId
     * @return
     */
    List<PersonalCenterVo> findIsUsedPersonalCenterListByUserId(String userId);

    /**
     * 获取未拥有个人中心
     * @param userId
     * @return
     */
    List<PersonalCenterVo> findNotUsedPersonalCenterListByUserId(String userId);

    /**
     * 查找是否关联有对应类型的数据
     * @param userId
     * @param type
     * @return
     */
	List<PersonalCenterVo> findIsUsedPersonalCenterListByType(@Param(value="userId") String userId, @Param(value="type") String type);

    /**
     * 查找是否有对应类型的数据，假如无，则复制默认的
     * @param userId
     * @param type
     * @return
     */
	List<PersonalCenterVo> findNotUsedPersonalCenterListByType(@Param(value="userId") String userId, @Param(value="type") String type);
	
	 /**
     * 根据用户id和type类型删除
     * @param userId
     * @param type
     */
	void deleteByUserIdAndType(@Param(value="userId") String userId, @Param(value="type") String type);
	
	/**
     * 根据用户id删除
     * @param userId
     */
	void deleteByUserId(String userId);
}
