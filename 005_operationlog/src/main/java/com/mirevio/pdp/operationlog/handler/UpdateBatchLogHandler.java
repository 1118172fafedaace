/*
 * Handles "updateBatch". It applies one updated model to a list of ids and logs each id against
 * its stored record.
 */
package com.mirevio.pdp.operationlog.handler;

import com.mirevio.pdp.operationlog.model.OperationLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class UpdateBatchLogHandler extends UpdateLogHandler {

	public UpdateBatchLogHandler(AbstractDaoLoggedOperationHandler nextHandler) {
		super(nextHandler);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected List<OperationLog> doGenerateLog(Object caller, Method method, Object[] arguments, InvocationCallBack callback)
			throws Throwable {
		List<OperationLog> logs = new ArrayList<OperationLog>();
		// Cleared once before the loop, so the reads below do not come from that cache.
		callback.clearFirstLevelCache();
		// 更新后的对象
		Object model = arguments[0];
		// The second argument is taken to be the List of String ids that receive the update.
		List<String> ids = (List<String>) arguments[1];
		for (String id : ids) {
			// 从数据库中，读取更新之前的原始数据
			Object oldModel = findById(caller, id);

			// The same updated model is compared with each record in turn, so n ids give up to n
			// logs.
			logs.addAll(this.generateLogByModel(model, oldModel));
		}
		return logs;
	}

	@Override
	protected boolean isResponsibleFor(String methodName) {
		return methodName.equals("updateBatch");
	}

}
