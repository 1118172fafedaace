/*
 * Keeps the Spring ApplicationContext in a static field so code outside beans can look up beans
 * and messages. Spring fills it when it creates this bean, so the static lookups work only after
 * that.
 */
package com.mirevio.pdp.core.spring;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.i18n.LocaleContextHolder;

/**
 * 静态持有 Spring 上下文, 需声明为 bean
 */
public class ApplicationContextAccessor implements ApplicationContextAware {

	private static ApplicationContext context;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) {
		context = applicationContext;
	}

	public static Object getBean(String name) {
		return context.getBean(name);
	}

	public static String getMessage(String code) {
		// Uses the current thread's locale from LocaleContextHolder and substitutes no arguments.
		return context.getMessage(code, null, LocaleContextHolder.getLocale());
	}
}
