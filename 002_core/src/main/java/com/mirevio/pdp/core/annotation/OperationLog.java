package com.mirevio.pdp.core.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 操作日志记录
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface OperationLog {
	/**
	 * 操作模块名称
	 * 
	 * @return String
	 */
	String modelName() default "";

	/**
	 * 操作类型
	 * 
	 * @return String
	 */
	String type() default "";
	
	/**
	 * 操作描述
	 * 
	 * @return
	 */
	String text() default "";
}
