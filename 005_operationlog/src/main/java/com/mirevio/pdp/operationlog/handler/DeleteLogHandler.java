/*
 * Handles "delete" on a model object by logging through the model's id.
 */
package com.mirevio.pdp.operationlog.handler;

import com.mirevio.pdp.core.model.BaseIncrementIdModel;
import com.mirevio.pdp.operationlog.model.OperationLog;

import java.lang.reflect.Method;
import java.util.List;

public class DeleteLogHandler extends DeleteByIdLogHandler {

	public DeleteLogHandler(AbstractDaoLoggedOperationHandler nextHandler) {
		super(nextHandler);
	}

	@Override
	protected List<OperationLog> doGenerateLog(Object caller, Method method, Object[] arguments, InvocationCallBack callback)
			throws Throwable {
		// Only the id is taken from the argument; the log text comes from the stored record.
		BaseIncrementIdModel model = (BaseIncrementIdModel) arguments[0];
		String modelId = model.getId();
		return this.generateLogById(modelId, caller);
	}

	@Override
	protected boolean isResponsibleFor(String methodName) {
		// Matches only the exact name "delete".
		return methodName.equals("delete");
	}

}
