package com.mirevio.pdp.operationlog.model;

/**
 * 操作日志接口
 *
 */
public interface OperationLogBase {
	
	/**
	 * 获取日志文本
	 * @return
	 */
	public String getLogText();
	
	/**
	 * 获取操作类型
	 * @return
	 */
	public String getOperationType();
}
