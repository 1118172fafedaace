/*
 * Member-less marker for methods, kept at runtime so reflection can check for its presence.
 */
package com.mirevio.pdp.core.metadata;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
/**
 * 忽略数据库字段
 */
public @interface Transient {

}
