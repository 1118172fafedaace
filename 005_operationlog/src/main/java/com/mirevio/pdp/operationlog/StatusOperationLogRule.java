/*
 * Update rule that names the operation after the model's "status" property. Normal gives Normal's
 * Chinese name, any other Status gives Disable's, and a null or non-Status value gives the generic
 * update name.
 */
package com.mirevio.pdp.operationlog;

import com.mirevio.pdp.core.enums.Status;
import com.mirevio.pdp.operationlog.enums.OperationTypeEnum;

/**
 * Status状态更新和撤销的更新操作规则
 */
public class StatusOperationLogRule extends AbstractOperationLogRule {

	@Override
	public String getUpdateOperationType(Object model) throws Exception {
		Object obj = invokeReadMethod(model, "status");
		if (obj != null && obj instanceof Status) {
			Status status = (Status) obj;
			if (Status.Normal == status) {
				return Status.Normal.getChineseName();
			}
			return Status.Disable.getChineseName();
		}
		return OperationTypeEnum.Update.getChineseName();
	}

	@Override
	public String getUpdateOperationText(Object model) {
		return OperationLogBuilder.buildModelLogText(model);
	}

}
