/*
 * Wraps UserRoleDao for the links between users and roles. The two finders look up the link table
 * by one side with a single "_eq" condition and collect the ids on the other side. They return an
 * empty list rather than null when nothing matches. Listing roles and deleting a user's links are
 * passed straight to the DAO.
 */
package com.mirevio.pdp.admin.biz;

import com.google.common.collect.Lists;
import com.mirevio.pdp.admin.dao.UserRoleDao;
import com.mirevio.pdp.admin.model.Role;
import com.mirevio.pdp.admin.model.UserRole;
import com.mirevio.pdp.core.BaseBiz;
import com.mirevio.pdp.core.condition.Condition;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 用户角色管理
 */
@Service
public class UserRoleBiz extends BaseBiz<UserRole, UserRoleDao> {
    @Resource
    private UserRoleDao userRoleDao;
    
    /**
     * 获取角色ID、角色名称列表
     *
     * @return List
     */
    public List<Role> getUserRoleList() {
        return userRoleDao.getUserRoleList();
    }
    
    /**
     * 根据用户ID，删除用户的角色关联
     */
    public void deleteRoleByUserId(String userId){
        userRoleDao.deleteRoleByUserId(userId);
    }
    
    /**
     * 根据用户ID，获取用户角色ID列表
     */
    public List<String> findRoleIdsListByUserId(String userId){
        List<String> roleIds = new ArrayList<String>();
        try {
            List<UserRole> list = new ArrayList<UserRole>();
            Condition c = Condition.parseCondition("userId_eq");
            c.setValue(userId);
            // One role id is added per link row, so duplicate links give duplicate ids. Exceptions
            // from the DAO propagate unchanged.
            list = this.userRoleDao.find(null, Lists.newArrayList(c));
            if(list != null && list.size() > 0){
                for(int i=0; i<list.size(); i++){
                    UserRole ur = list.get(i);
                    roleIds.add(ur.getRoleId());
                }
                return roleIds;
            }
        } catch (Exception e) {
            throw e;
        }
        return roleIds;
    }
    
    //根据角色ID，找到拥有该角色的用户
        public List<String> findUsersListByRoleId(String roleId){
            List<String> userIds = new ArrayList<String>();
            try {
                List<UserRole> list = new ArrayList<UserRole>();
                Condition c = Condition.parseCondition("roleId_eq");
                c.setValue(roleId);
                // Mirrors findRoleIdsListByUserId: each link row holding this role contributes its
                // user id, and an empty list is returned when the role has no users.
                list = this.userRoleDao.find(null, Lists.newArrayList(c));
                if(list != null && list.size() > 0){
                    for(int i=0; i<list.size(); i++){
                        UserRole ur = list.get(i);
                        userIds.add(ur.getUserId());
                    }
                    return userIds;
                }
            } catch (Exception e) {
                throw e;
            }
            return userIds;
        }

}
