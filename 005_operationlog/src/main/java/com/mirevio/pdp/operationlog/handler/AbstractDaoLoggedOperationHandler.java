/*
 * Base of a chain of responsibility that turns an intercepted DAO call into operation logs.
 * generateLog matches the method name against each handler in turn. The first handler that accepts
 * the name builds the logs from the target DAO and the call's arguments. If no handler in the
 * chain accepts it, the result is an empty list.
 */
package com.mirevio.pdp.operationlog.handler;

import com.mirevio.pdp.core.BaseDao;
import com.mirevio.pdp.core.model.BaseIncrementIdModel;
import com.mirevio.pdp.operationlog.model.OperationLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.aopalliance.intercept.MethodInvocation;

public abstract class AbstractDaoLoggedOperationHandler {

	private AbstractDaoLoggedOperationHandler nextHandler;

	/**
	 * Cached reflective handle for BaseDao.findById(String). It is resolved on first use and then
	 * reused by all handlers.
	 */
	private static Method findByIdMethod = null;

	private static Method getFindByIdMethod() throws Exception {
		if (findByIdMethod == null) {
			findByIdMethod = BaseDao.class.getMethod("findById", String.class);
		}
		return findByIdMethod;
	}

	/**
	 * Looks up a record on any DAO object through BaseDao.findById and casts the result. Failures
	 * from the reflective invoke propagate.
	 */
	protected BaseIncrementIdModel findById(Object dao, Object id) throws Throwable {
		return (BaseIncrementIdModel) getFindByIdMethod().invoke(dao, id);
	}

	public AbstractDaoLoggedOperationHandler(AbstractDaoLoggedOperationHandler nextHandler) {
		this.nextHandler = nextHandler;
	}

	/**
	 * Final so that every subclass keeps the same dispatch. A null nextHandler ends the walk.
	 */
	public final List<OperationLog> generateLog(MethodInvocation invocation, InvocationCallBack callBack) throws Throwable {
		String methodName = invocation.getMethod().getName();
		if (isResponsibleFor(methodName)) {
			return this.doGenerateLog(invocation.getThis(), invocation.getMethod(), invocation.getArguments(),
					callBack);
		} else {
			if (nextHandler != null) {
				return nextHandler.generateLog(invocation, callBack);
			}
		}
		return new ArrayList<OperationLog>();
	}

	protected abstract List<OperationLog> doGenerateLog(Object caller, Method method, Object[] arguments, InvocationCallBack callBack)
			throws Throwable;

	protected abstract boolean isResponsibleFor(String methodName);
}
