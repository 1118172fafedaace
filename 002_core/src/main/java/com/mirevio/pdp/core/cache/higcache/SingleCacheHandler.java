/*
 * Restricts caching of reads to findById; other find names get no rule and run uncached, while
 * add, delete and update rules are inherited.
 */
package com.mirevio.pdp.core.cache.higcache;

import com.mirevio.pdp.core.cache.MethodRules;

import org.aopalliance.intercept.MethodInvocation;

/**
 * 使用缓存，但缓存处理的粒度小，只缓存findById的方法，其他find方法不缓存数据
 */
public class SingleCacheHandler extends DefaultCacheHandler {
	
	@Override
	protected MethodRules processFind(MethodInvocation invocation) {
	    if (isFindByIdMethod(invocation.getMethod())) {
	        return super.processFind(invocation);
	    }
	    return null;
	}
}
