/*
 * Handles "deleteById". It reads the stored record for the id and builds one Delete log from it,
 * using the model's @OperationLogRule class when one is present and default text otherwise. Two
 * subclasses reuse generateLogById for other delete forms.
 */
package com.mirevio.pdp.operationlog.handler;

import com.mirevio.pdp.operationlog.OperationLogBuilder;
import com.mirevio.pdp.operationlog.OperationLogRuleInterface;
import com.mirevio.pdp.operationlog.annotation.OperationLogRule;
import com.mirevio.pdp.operationlog.enums.OperationTypeEnum;
import com.mirevio.pdp.operationlog.model.OperationLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DeleteByIdLogHandler extends AbstractDaoLoggedOperationHandler {

	public DeleteByIdLogHandler(AbstractDaoLoggedOperationHandler nextHandler) {
		super(nextHandler);
	}

	@Override
	protected List<OperationLog> doGenerateLog(Object caller, Method method, Object[] arguments, InvocationCallBack callback)
			throws Throwable {
		// The first argument is the id, and toString turns it into the String key that findById
		// expects.
		String modelId = arguments[0].toString();
		return this.generateLogById(modelId, caller);
	}

	/**
	 * The callback is not run here, so the lookup sees the record as it is stored when the handler
	 * is reached. Unlike AddLogHandler, exceptions from the rule or builder propagate to the
	 * caller.
	 */
	protected List<OperationLog> generateLogById(String id, Object caller) throws Throwable {
		Object oldModel = findById(caller, id);
		// An id with no stored record gives no log.
		if (oldModel == null) {
			return new ArrayList<OperationLog>();
		}

		String logText = null;
		String type = null;
		OperationLog log = null;
		// The annotation is read from the class of the loaded record, not from the DAO.
		if (oldModel.getClass().isAnnotationPresent(OperationLogRule.class)) {// 自定义日志规则
			OperationLogRule logRule = oldModel.getClass().getAnnotation(OperationLogRule.class);
			if (logRule != null && logRule.value() != null) {
				// 根据删除规则，获取日志文本
				OperationLogRuleInterface ruleHandler = logRule.value().getConstructor().newInstance();
				logText = ruleHandler.getDeleteOperationText(oldModel);
				type = ruleHandler.getDeleteOperationType(oldModel);
				// 更新尚未保存的业务日志中的日志文本，根据具体业务定制
				log = OperationLogBuilder.buildOperationLog(oldModel, logText, type);
			}
		} else {

			// The default path uses the Delete type and the builder's generated text.
			logText = OperationLogBuilder.buildModelLogText(oldModel, false, OperationTypeEnum.Delete);
			log = OperationLogBuilder.buildOperationLog(oldModel, logText, OperationTypeEnum.Delete);
		}
		if (log != null) {
			return Arrays.asList(log);
		}
		return new ArrayList<OperationLog>();
	}

	@Override
	protected boolean isResponsibleFor(String methodName) {
		// Matches only the exact name "deleteById".
		return methodName.equals("deleteById");
	}

}
