/*
 * Implements IdentityBiz for User and Role by passing storage work to UserBiz and RoleBiz. After
 * each add, update or delete it raises a behaviour event through BehaviorBiz, carrying the change
 * type, the current user from AdminConfigUtils and the affected entity. Lookups raise no event.
 * Each event is raised only after the save or delete call returns, so an exception from storage
 * leaves no event behind.
 */
package com.mirevio.pdp.admin.biz;

import com.mirevio.pdp.admin.model.Role;
import com.mirevio.pdp.admin.model.User;
import com.mirevio.pdp.admin.utils.AdminConfigUtils;
import com.mirevio.pdp.core.IdentityBiz;
import com.mirevio.pdp.core.behavior.BaseRoleBehaviorEvent;
import com.mirevio.pdp.core.behavior.BaseUserBehaviorEvent;
import com.mirevio.pdp.core.behavior.BehaviorBiz;

import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.util.Assert;

/**
 * 该类用于关联认证提供接口及认证后业务处理接口调用.
 *
 */
public class DefaultIdentityBiz implements IdentityBiz<User, Role> {

    @Resource
    private UserBiz userBiz;
    @Resource
    private RoleBiz roleBiz;

    /**
     * 行为日志Biz.
     */
    @Resource
    private BehaviorBiz behaviorBiz;

    /**
     * 根据用户名查询用户信息.
     *
     * @param username 用户名
     * @return 用户信息
     */
    @Override
    public User findByUsername(final String username) {
        return userBiz.findByUsername(username);
    }

    /**
     * The user is looked up by name first because both the delete call and the DELETE event need
     * the full User object; the same instance goes into the event after removal.
     */
    public void deleteUser(final String username) {
        User user = userBiz.findByUsername(username);
        userBiz.delete(user);
        behaviorBiz.raiseEvent(new BaseUserBehaviorEvent(BaseUserBehaviorEvent.BaseUserBehaviorEventType.DELETE, AdminConfigUtils.getCurrentUser(), user));
    }

    @Override
    public User addUser(User user) {
        // addUser and saveUser both call save and differ only in the event type, ADD or UPDATE;
        // addUser also returns the instance it was given.
        userBiz.save(user);
        behaviorBiz.raiseEvent(new BaseUserBehaviorEvent(BaseUserBehaviorEvent.BaseUserBehaviorEventType.ADD, AdminConfigUtils.getCurrentUser(), user));
        return user;
    }

    @Override
    public void saveUser(User user) {
        userBiz.save(user);
        behaviorBiz.raiseEvent(new BaseUserBehaviorEvent(BaseUserBehaviorEvent.BaseUserBehaviorEventType.UPDATE, AdminConfigUtils.getCurrentUser(), user));
    }

    public List<Role> findRolesByUserId(String username) {
        User u = userBiz.findByUsername(username);
        // An unknown username makes Spring's Assert throw IllegalArgumentException before the id
        // is read. The role list is wrapped read-only so callers cannot change it.
        Assert.notNull(u);
        return Collections.unmodifiableList(roleBiz.findRolesByUserId(u.getId()));
    }

    @Override
    public Role addRole(Role role) {
        roleBiz.save(role);
        behaviorBiz.raiseEvent(new BaseRoleBehaviorEvent(BaseRoleBehaviorEvent.BaseRoleBehaviorEventType.ADD, AdminConfigUtils.getCurrentUser(), role));

        return role;
    }

    @Override
    public void saveRole(Role role) {
        roleBiz.save(role);
        behaviorBiz.raiseEvent(new BaseRoleBehaviorEvent(BaseRoleBehaviorEvent.BaseRoleBehaviorEventType.UPDATE, AdminConfigUtils.getCurrentUser(), role));
    }

    public void deleteRole(String roleCode) {
        Role role = roleBiz.findRoleByRoleCode(roleCode);
        roleBiz.delete(role);
        behaviorBiz.raiseEvent(new BaseRoleBehaviorEvent(BaseRoleBehaviorEvent.BaseRoleBehaviorEventType.DELETE, AdminConfigUtils.getCurrentUser(), role));
    }
}
