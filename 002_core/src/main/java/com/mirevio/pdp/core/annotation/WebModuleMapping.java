/*
 * Type-level annotation kept at run time, carrying one string value that is empty unless given.
 */
package com.mirevio.pdp.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 模块名称
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface WebModuleMapping {

	String value() default "";

}
