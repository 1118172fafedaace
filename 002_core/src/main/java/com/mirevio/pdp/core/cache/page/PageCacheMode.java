package com.mirevio.pdp.core.cache.page;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 页面缓存方法注解
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PageCacheMode {

	/**
	 * 缓存计划类
	 * 
	 * @return 缓存计划类
	 */
	Class<? extends BasePageCachePlot> value() default UnitCachePlot.class;

	/**
	 * 创建PlotClass的参数
	 * 
	 * @return 缓存计划类的构造函数参数数组
	 */
	int[] constructors() default {};

}
