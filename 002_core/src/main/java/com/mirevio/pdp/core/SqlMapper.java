package com.mirevio.pdp.core;

/**
 * MyBatis sql映射
 */
public interface SqlMapper {

	/**
	 * mybatis接口的根接口，成为一个接口的键，以方便在缓存时使用
	 */
}
