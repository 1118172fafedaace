package com.mirevio.pdp.core.model;

import java.util.List;

/**
 * 基本的用户结构,安全框架验证使用
 */

public interface BaseUser {

	/**
	 * 用户id
	 * 
	 * @return
	 */
	public String getId();

	/**
	 * 用户登录名称
	 * 
	 * @return
	 */
	public String getUsername();

	/**
	 * 用户密码
	 * 
	 * @return
	 */
	public String getPassword();

	/**
	 * 用户拥有的角色列表
	 * 
	 * @return
	 */
	public List<? extends BaseRole> getRoles();

}
