/*
 * Model for one logged data operation: the affected model's name and id, an optional parent model
 * name and id, the log text and the operation type. It has plain accessors and a toString that
 * prints every field. Because it is marked NotLogged, saving these records is kept apart from the
 * logging it describes.
 */
package com.mirevio.pdp.operationlog.model;

import com.mirevio.pdp.core.metadata.NotLogged;
import com.mirevio.pdp.core.model.BaseModel;

/**
 * 操作日志（记录对象数据操作的日志）
 *
 */
@NotLogged
public class OperationLog extends BaseModel{

	private static final long serialVersionUID = 7632306706180933973L;
	
	private String modelName;
	
	/**
	 * Typed as Object, so no particular id type is required; the same holds for parentModelId.
	 */
	private Object modelId;
	
	private String parentModelName;
	
	private Object parentModelId;
	
	private String logText;
	
	/**
	 * Free-form string; this class does not restrict which operation types it may hold.
	 */
	private String operationType;
	
	public String getParentModelName() {
		return parentModelName;
	}

	public void setParentModelName(String parentModelName) {
		this.parentModelName = parentModelName;
	}

	public Object getParentModelId() {
		return parentModelId;
	}

	public void setParentModelId(Object parentModelId) {
		this.parentModelId = parentModelId;
	}

	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public String getLogText() {
		return logText;
	}

	public void setLogText(String logText) {
		this.logText = logText;
	}

	public Object getModelId() {
		return modelId;
	}

	public void setModelId(Object modelId) {
		this.modelId = modelId;
	}

	public String getOperationType() {
		return operationType;
	}

	public void setOperationType(String operationType) {
		this.operationType = operationType;
	}

	@Override
	public String toString() {
		return "OperationLog [modelName=" + modelName + ", modelId=" + modelId + ", parentModelName=" + parentModelName
				+ ", parentModelId=" + parentModelId + ", logText=" + logText + ", operationType=" + operationType
				+ "]";
	}
	
}
