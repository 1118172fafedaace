/*
 * Update rule that lets an OperationLogBase model give its own operation type and log text.
 * Otherwise it uses the generic update type and a description of the model's logged properties.
 */
package com.mirevio.pdp.operationlog;

import com.mirevio.pdp.operationlog.enums.OperationTypeEnum;
import com.mirevio.pdp.operationlog.model.OperationLogBase;

/**
 * 默认的更新操作日志规则
 */
public class DefaultOperationLogRule extends AbstractOperationLogRule {

	@Override
	public String getUpdateOperationType(Object model) throws Exception {
		if (model instanceof OperationLogBase) {
			OperationLogBase logBase = (OperationLogBase) model;
			String type = logBase.getOperationType();
			if(type != null){
				return type;
			}
		}
		return OperationTypeEnum.Update.getChineseName();
	}

	@Override
	public String getUpdateOperationText(Object model) {
		if (model instanceof OperationLogBase) {
			OperationLogBase logBase = (OperationLogBase) model;
			String text = logBase.getLogText();
			if(text != null){
				return text;
			}
		}
		// A null log text falls back to describing every logged property, so the model is still
		// logged.
		return OperationLogBuilder.buildModelLogText(model);
	}

}
