package com.mirevio.pdp.core.model;

/**
 * 基础的角色结构,安全框架验证使用
 */
public interface BaseRole {

	/**
	 * 角色id
	 * 
	 * @return
	 */
	public String getId();

	/**
	 * 角色编码
	 * 
	 * @return
	 */
	public String getRoleCode();

	/**
	 * 角色名称
	 * 
	 * @return
	 */
	public String getRoleName();

}
