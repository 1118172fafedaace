/*
 * Runtime type annotation holding one required string. @Inherited makes getAnnotation on a
 * subclass return its superclass's value unless the subclass declares its own.
 */
package com.mirevio.pdp.core.metadata;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Inherited
/**
 *
 * @Description: 给类添加中文别名
 */
public @interface ChineseName {
    /**
     *
     * @return 中文别名
     */
    String value();
}
