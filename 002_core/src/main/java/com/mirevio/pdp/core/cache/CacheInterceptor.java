/*
 * AOP interceptor that sends calls on cache-annotated DAOs to a cache handler. The call simply
 * proceeds when caching is off, when no target class is found, or when that class has no
 * CacheSetting annotation. For SqlMapper types, the handler from CacheHandlerFactory receives the
 * whole invocation, and other types proceed directly.
 */
package com.mirevio.pdp.core.cache;

import com.mirevio.pdp.core.SqlMapper;
import com.mirevio.pdp.core.cache.annotation.CacheSetting;

import java.lang.annotation.Annotation;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

/**
 * 缓存拦截器
 */
public class CacheInterceptor implements MethodInterceptor {

    /**
     * Off by default, so every call proceeds uncached until setCacheEnable(true) is called.
     */
    private boolean cacheEnable = false;

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public Object invoke(MethodInvocation invocation) throws Throwable {
        if (!this.cacheEnable) {
            return invocation.proceed();
        }
        Object result = null;
        Class<?> clazz = getTargetClass(invocation.getThis());
        if (clazz == null) {
            return invocation.proceed();
        }
        if (!this.isAnotationCache(clazz))
            return invocation.proceed();

        // Stops invocation.proceed from running a second time after the handler has taken the
        // call.
        boolean methodProcessed = false;
        if (SqlMapper.class.isAssignableFrom(clazz)) {
            @SuppressWarnings("unchecked")
            Class<? extends SqlMapper> daoClazz = (Class<? extends SqlMapper>) clazz;
            CacheHandler handler = CacheHandlerFactory.getCacheHandler(daoClazz);
            try {
                result = handler.handleCache(invocation, clazz);
                methodProcessed = true;
            } catch (Throwable e) {
                throw e;
            }
        }

        if (!methodProcessed) {
            try {
                result = invocation.proceed();
            } catch (Throwable e) {
                throw e;
            }
        }

        return result;
    }

    /**
     * 设置缓存是否可用
     * 
     * @param cacheEnable
     */
    public void setCacheEnable(boolean cacheEnable) {
        this.cacheEnable = cacheEnable;
    }

    // 根据实现类获取接口
    private Class<?> getTargetClass(Object target) {
        if (target == null)
            return null;
        // Only directly implemented interfaces are checked. The first one that extends SqlMapper,
        // other than SqlMapper itself, is returned. For example, a class implementing an interface
        // that extends BaseDao yields that interface.
        Class<?>[] inters = target.getClass().getInterfaces();
        for (Class<?> in : inters) {
            if (SqlMapper.class.isAssignableFrom(in) && SqlMapper.class != in) {
                return in;
            }
        }
        // With no such interface, the concrete class is returned, so the CacheSetting check then
        // applies to that class.
        return target.getClass();
    }

    // 确定 mapper 是否允许通过 CacheSetting 注解的方式进行缓存
    private boolean isAnotationCache(Class<?> clazz) {
        // Only the presence of CacheSetting matters here; its values are not read.
        Annotation[] annotations = clazz.getAnnotations();
        for (Annotation at : annotations) {
            if (at instanceof CacheSetting)
                return true;
        }
        return false;
    }

}
