/*
 * Method-level annotation kept at run time so reflection can read it, carrying one optional string
 * value.
 */
package com.mirevio.pdp.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 通过此注解标识 Service 的方法
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface ServiceMethod {
	
	String value() default "";

}
