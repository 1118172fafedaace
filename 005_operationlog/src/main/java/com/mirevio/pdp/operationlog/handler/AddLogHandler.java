/*
 * Handles "add" calls. It runs the real insert first and then builds one Add log from the saved
 * model. A model class with @OperationLogRule gets its text and type from the rule class; any
 * other model gets default text.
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

public class AddLogHandler extends AbstractDaoLoggedOperationHandler {

	public AddLogHandler(AbstractDaoLoggedOperationHandler nextHandler) {
		super(nextHandler);
	}

	@Override
	protected List<OperationLog> doGenerateLog(Object caller, Method method, Object[] arguments, InvocationCallBack callback)
			throws Throwable {
		callback.invoke();	//将数据存入到数据库后，有了ID值，才能保证创建日志时的ID值是存在的
		// The first argument is taken to be the model being added. After the insert it carries its
		// generated id.
		Object model = arguments[0];
		return this.generateLogByModel(model);
	}

	/**
	 * Any exception is printed and turned into an empty list. A logging failure therefore does not
	 * undo or fail the insert that the callback already ran.
	 */
	protected List<OperationLog> generateLogByModel(Object model) {
		try {
			String logText = null;
			String type = null;
			OperationLog log = null;
			if (model.getClass().isAnnotationPresent(OperationLogRule.class)) {// 自定义日志规则
				OperationLogRule logRule = model.getClass().getAnnotation(OperationLogRule.class);
				if (logRule != null && logRule.value() != null) {
					// 根据新增规则，获取日志文本
					OperationLogRuleInterface ruleHandler = logRule.value().getConstructor().newInstance();
					logText = ruleHandler.getAddOperationText(model);
					type = ruleHandler.getAddOperationType(model);
					// 更新尚未保存的业务日志中的日志文本，根据具体业务定制
					log = OperationLogBuilder.buildOperationLog(model, logText, type);
					
				}
			} else {

				logText = OperationLogBuilder.buildModelLogText(model, false, OperationTypeEnum.Add);
				log = OperationLogBuilder.buildOperationLog(model, logText, OperationTypeEnum.Add);
			}
			if (log != null) {
				return Arrays.asList(log);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ArrayList<OperationLog>();
	}

	@Override
	protected boolean isResponsibleFor(String methodName) {
		// Only an exact match on the name "add" is accepted.
		return methodName.equals("add");
	}

}
