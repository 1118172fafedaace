/*
 * Runtime method annotation whose value is a class limited at compile time to BaseIncrementIdModel
 * or its subclasses, readable by reflection.
 */
package com.mirevio.pdp.core.metadata;

import com.mirevio.pdp.core.model.BaseIncrementIdModel;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Inherited
/**
 * 标注属性的父实体
 *
 */
public @interface ParentModel {
    /**父实体*/
	Class<? extends BaseIncrementIdModel> value();
}
