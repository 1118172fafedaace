/*
 * Static entry points for configuration values, Spring beans, the logged-in user, the client IP
 * and the entity class list. Configuration reads go to ExtendedPropertyPlaceholderConfigurer, bean
 * lookups to ApplicationContextAccessor and user lookups to Shiro. The bean and user lookups turn
 * a missing bean or security manager into null instead of an exception.
 */
package com.mirevio.pdp.core.utils;

import com.mirevio.pdp.common.utils.ClassUtils;
import com.mirevio.pdp.core.metadata.NotEntity;
import com.mirevio.pdp.core.model.BaseIncrementIdModel;
import com.mirevio.pdp.core.model.BaseUser;
import com.mirevio.pdp.core.spring.ApplicationContextAccessor;
import com.mirevio.pdp.core.spring.ExtendedPropertyPlaceholderConfigurer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.UnavailableSecurityManagerException;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;

/**
 * 应用配置工具: 配置项(ExtendedPropertyPlaceholderConfigurer)、Spring bean、当前用户
 */
public class AppConfigUtils {

	/**
	 * 配置项的值, 未配置时为 null
	 */
	public static String get(String key) {
		return ExtendedPropertyPlaceholderConfigurer.getValue(key);
	}

	/**
	 * 所有以 keyPrefix 开头的配置项的值
	 */
	public static List<String> gets(String keyPrefix) {
		return ExtendedPropertyPlaceholderConfigurer.getValues(keyPrefix);
	}

	/**
	 * 所有以 keyPrefix 开头的配置项, stripPrefix 时 key 去掉 "keyPrefix."
	 */
	public static Map<String, String> getMaps(String keyPrefix, boolean stripPrefix) {
		return ExtendedPropertyPlaceholderConfigurer.getMapValues(keyPrefix, stripPrefix);
	}

	/**
	 * Spring bean, 没有该名称的 bean 时为 null
	 */
	public static Object getBean(String name) {
		try {
			// Only a missing bean name becomes null; other lookup failures still propagate.
			return ApplicationContextAccessor.getBean(name);
		} catch (NoSuchBeanDefinitionException e) {
			return null;
		}
	}

	/**
	 * 当前登录用户(Shiro principal), 未登录或没有 SecurityManager 时为 null
	 */
	public static BaseUser getCurrentUser() {
		try {
			// Null when no one is logged in, as the Shiro subject then has no principal.
			return (BaseUser) SecurityUtils.getSubject().getPrincipal();
		} catch (UnavailableSecurityManagerException e) {
			return null;
		}
	}

	/**
	 * 客户端 IP, 经代理时取 X-Forwarded-For 的第一个地址
	 */
	public static String getIpAddr(HttpServletRequest request) {
		String ip = request.getHeader("X-Forwarded-For");
		// A missing, empty or "unknown" header falls back to the connection's remote address.
		if (ip == null || ip.isEmpty() || "unknown".equalsIgnoreCase(ip)) {
			return request.getRemoteAddr();
		}
		// For a header "a, b" the first entry, "a", is returned trimmed.
		return ip.split(",")[0].trim();
	}

	/**
	 * 所有实体模型类(BaseIncrementIdModel 的具体子类, 不含 @NotEntity)
	 */
	public static List<Class<?>> getModelEntityList() {
		List<Class<?>> list = new ArrayList<Class<?>>();
		// Each found subclass is kept unless it carries @NotEntity.
		for (Class<BaseIncrementIdModel> c : ClassUtils.getClassBySupperClass(BaseIncrementIdModel.class, "**")) {
			if (!c.isAnnotationPresent(NotEntity.class)) {
				list.add(c);
			}
		}
		return list;
	}
}
