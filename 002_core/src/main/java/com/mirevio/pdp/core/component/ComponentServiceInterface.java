package com.mirevio.pdp.core.component;

/**
 * 封装客户端调用pdp公共方法提供服务
 * 
 */

public interface ComponentServiceInterface {
	
}
