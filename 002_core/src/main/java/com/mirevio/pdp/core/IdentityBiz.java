package com.mirevio.pdp.core;

import com.mirevio.pdp.core.model.BaseRole;
import com.mirevio.pdp.core.model.BaseUser;

import java.util.List;

/**
 * 身份认证
 * @param <U> 用户
 * @param <R> 角色
 */
public interface IdentityBiz<U extends BaseUser,R extends BaseRole> {
	
	/**
	 * 通过用户名查找用户
	 * @param username 用户名
	 * @return 
	 */
	U findByUsername(String username);
	
	/**
	 * 添加用户
	 * @param user 用户
	 * @return 
	 */
	U addUser(U user);
	
	/**
	 * 保存用户信息
	 * @param user
	 */
	void saveUser(U user);
	
	/**
	 * 删除用户
	 * @param id 用户ID
	 */
	void deleteUser(String id);
	
	/**
	 * 根据用户ID获取该用户下所有角色
	 * @param userId 用户ID
	 * @return
	 */
	List<R> findRolesByUserId(String userId);
	
	/**
	 * 添加角色
	 * @param role
	 * @return
	 */
	R addRole(R role);
	
	/**
	 * 保存角色信息
	 * @param role
	 */
	void saveRole(R role);
	
	/**
	 * 删除角色
	 * @param id 角色ID
	 */
	void deleteRole(String id);
	
}
