/*
 * Handles "update". It clears the cache, reads the stored version of the record by the model's id
 * and builds one Update log. A model class with @OperationLogRule gets rule-supplied text; any
 * other model gets a diff of the old and new values. UpdateBatchLogHandler reuses
 * generateLogByModel once for each id.
 */
package com.mirevio.pdp.operationlog.handler;

import com.mirevio.pdp.core.model.BaseIncrementIdModel;
import com.mirevio.pdp.operationlog.OperationLogBuilder;
import com.mirevio.pdp.operationlog.OperationLogRuleInterface;
import com.mirevio.pdp.operationlog.annotation.OperationLogRule;
import com.mirevio.pdp.operationlog.enums.OperationTypeEnum;
import com.mirevio.pdp.operationlog.model.OperationLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UpdateLogHandler extends AbstractDaoLoggedOperationHandler {

	public UpdateLogHandler(AbstractDaoLoggedOperationHandler nextHandler) {
		super(nextHandler);
	}

	@Override
	protected List<OperationLog> doGenerateLog(Object caller, Method method, Object[] arguments, InvocationCallBack callback)
			throws Throwable {
		// 第一个参数是更新后的对象
		BaseIncrementIdModel model = (BaseIncrementIdModel) arguments[0];
		callback.clearFirstLevelCache();
		// 从数据库中，读取更新之前的原始数据
		Object oldModel = findById(caller, model.getId());
		// The callback is not run here, so oldModel is read as it stands when the handler is
		// reached.
		return this.generateLogByModel(model, oldModel);
	}

	/**
	 *
	 * generateLogByModel:根据model和oldModel，生成对应的日志清单
	 *
	 * @param model
	 *            更新后的数据
	 * @param oldModel
	 *            更新前的数据库中的数据
	 * @throws Throwable
	 */
	protected List<OperationLog> generateLogByModel(Object model, Object oldModel) throws Throwable {
		String logText = null;
		String type = null;
		OperationLog log = null;
		// Only the new model's class is checked for the annotation.
		if (model.getClass().isAnnotationPresent(OperationLogRule.class)) {// 自定义日志规则
			OperationLogRule logRule = model.getClass().getAnnotation(OperationLogRule.class);
			if (logRule != null && logRule.value() != null) {
				// 根据更新规则，获取日志文本
				OperationLogRuleInterface ruleHandler = logRule.value().getConstructor().newInstance();
				logText = ruleHandler.getUpdateOperationText(model);
				type = ruleHandler.getUpdateOperationType(model);
				// 更新尚未保存的业务日志中的日志文本，根据具体业务定制
				log = OperationLogBuilder.buildOperationLog(model, logText, type);
			}
		} else {

			// The old record comes first and the new model second.
			logText = OperationLogBuilder.buidModelDifferenceLogText(oldModel, model, false);
			log = OperationLogBuilder.buildOperationLog(model, logText, OperationTypeEnum.Update);
		}
		if (log != null) {
			return Arrays.asList(log);
		}
		return new ArrayList<OperationLog>();
	}

	@Override
	protected boolean isResponsibleFor(String methodName) {
		// Matches only the exact name "update". "updateBatch" goes to its own handler.
		return methodName.equals("update");
	}

}
