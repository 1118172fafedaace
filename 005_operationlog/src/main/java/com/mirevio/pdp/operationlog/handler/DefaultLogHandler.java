/*
 * Terminal link of the handler chain.
 */
package com.mirevio.pdp.operationlog.handler;

import com.mirevio.pdp.operationlog.model.OperationLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class DefaultLogHandler extends AbstractDaoLoggedOperationHandler {

	public DefaultLogHandler() {
		super(null);
	}

	@Override
	protected List<OperationLog> doGenerateLog(Object caller, Method method, Object[] arguments, InvocationCallBack callback) {
		return new ArrayList<OperationLog>();
	}

	@Override
	protected boolean isResponsibleFor(String methodName) {
		// Accepts every method name, so it stops the walk at the end of a chain and yields no
		// logs.
		return true;
	}

}
