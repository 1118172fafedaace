/*
 * Runtime-retained annotation on a DAO type that names the CacheHandler class governing its
 * caching.
 */
package com.mirevio.pdp.core.cache.annotation;

import com.mirevio.pdp.core.cache.CacheHandler;
import com.mirevio.pdp.core.cache.higcache.DefaultCacheHandler;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用于在DAO层中统一指定Cache设置
 * 
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CacheSetting {

	/**
	 * When the annotation is present but names no handler, DefaultCacheHandler is used.
	 */
	Class<? extends CacheHandler> handler() default DefaultCacheHandler.class;
}
