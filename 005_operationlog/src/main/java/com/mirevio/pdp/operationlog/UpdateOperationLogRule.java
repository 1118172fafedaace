/*
 * Update rule that logs only what an OperationLogBase model gives itself: its own type, or else
 * the generic update name, and its own text.
 */
package com.mirevio.pdp.operationlog;

import com.mirevio.pdp.operationlog.enums.OperationTypeEnum;
import com.mirevio.pdp.operationlog.model.OperationLogBase;

/**
 * 用于处理基于OperationLogBase的类的更新
 */
public class UpdateOperationLogRule extends AbstractOperationLogRule{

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
			return logBase.getLogText();
		}
		// Other models get a null text, as do OperationLogBase models that set none.
		// buildOperationLog makes no record from a null text.
		return null;
	}

}
