/*
 * Provides the add and delete halves of an operation log rule and leaves update to subclasses. The
 * type is the Chinese name of the matching OperationTypeEnum constant. The text describes the
 * whole model through OperationLogBuilder, which gives null when the model class is not marked as
 * logged.
 */
package com.mirevio.pdp.operationlog;

import com.mirevio.pdp.core.metadata.ModelMappingManager;
import com.mirevio.pdp.core.metadata.PropertyInfo;
import com.mirevio.pdp.operationlog.enums.OperationTypeEnum;

public abstract class AbstractOperationLogRule implements OperationLogRuleInterface {

	/**
	 * Looks the property up in ModelMappingManager's metadata and calls its read method, so
	 * subclasses can read a named field without knowing the model type.
	 */
	protected Object invokeReadMethod(Object model, String propertyName) throws Exception {
		PropertyInfo pInfo = ModelMappingManager.getPropertyInfo(model.getClass(), propertyName, false);

		return pInfo.getReadMethod().invoke(model);
	}

	@Override
	public String getAddOperationType(Object model) {
		return OperationTypeEnum.Add.getChineseName();
	}

	@Override
	public String getAddOperationText(Object model) {
		return OperationLogBuilder.buildModelLogText(model);
	}

	@Override
	public String getDeleteOperationType(Object model) {
		return OperationTypeEnum.Delete.getChineseName();
	}

	@Override
	public String getDeleteOperationText(Object model) {
		return OperationLogBuilder.buildModelLogText(model);
	}

}
