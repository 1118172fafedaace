/*
 * Handles "deleteByIds" by running the single-id lookup once for each id and gathering all the
 * logs.
 */
package com.mirevio.pdp.operationlog.handler;

import com.mirevio.pdp.operationlog.model.OperationLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class DeleteByIdsLogHandler extends DeleteByIdLogHandler {

	public DeleteByIdsLogHandler(AbstractDaoLoggedOperationHandler nextHandler) {
		super(nextHandler);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected List<OperationLog> doGenerateLog(Object caller, Method method, Object[] arguments, InvocationCallBack callback)
			throws Throwable {
		// The first argument must be a List of String ids, or the cast or the loop fails.
		List<String> ids = (List<String>) arguments[0];
		List<OperationLog> logs = new ArrayList<OperationLog>();
		// Ids with no stored record add nothing. An empty list gives an empty result.
		for (String id : ids) {
			List<OperationLog> subLogs = this.generateLogById(id, caller);
			logs.addAll(subLogs);
		}
		return logs;
	}

	@Override
	protected boolean isResponsibleFor(String methodName) {
		return methodName.equals("deleteByIds");
	}

}
