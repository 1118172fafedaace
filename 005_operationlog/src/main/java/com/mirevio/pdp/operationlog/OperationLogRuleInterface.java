/*
 * Contract for naming the operation type and building the log text for an add, update or delete of
 * a model.
 */
package com.mirevio.pdp.operationlog;

/**
 * 操作日志规则接口
 */
public interface OperationLogRuleInterface {

	/**
	 * 用于获取更新操作日志的操作类型名称
	 */
	public String getUpdateOperationType(Object model) throws Exception;

	public String getUpdateOperationText(Object model);

	public String getAddOperationType(Object model);

	public String getAddOperationText(Object model);

	public String getDeleteOperationType(Object model);

	public String getDeleteOperationText(Object model);
}
