package com.mirevio.pdp.operationlog.annotation;

import com.mirevio.pdp.operationlog.DefaultOperationLogRule;
import com.mirevio.pdp.operationlog.OperationLogRuleInterface;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @ClassName: 	OperationLogRule
 * @Function: 	自定义日志事件注解
 * @Reason: 	该注解，应加在Model类上。
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
@Inherited
public @interface OperationLogRule {
	/**
	 *
	 * OperationLogRule:设置日志规则(默认为基础默认规则)
	 */
	public Class<? extends OperationLogRuleInterface> value() default DefaultOperationLogRule.class;

}
