/*
 * Runtime annotation on getters giving a property its Chinese display name, read by
 * PropertyInfo.getChineseName.
 */
package com.mirevio.pdp.core.metadata;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 给属性(getter)添加中文名称
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Property {
	String chineseName();
}
