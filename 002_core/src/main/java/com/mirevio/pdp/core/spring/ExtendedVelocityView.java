/*
 * Velocity view that adds shared helpers and request-derived paths to every template model and
 * writes the merged page through the page cache that the controller keyed in
 * ControllerCacheHelper. createVelocityContext enriches the model before the superclass builds the
 * context. mergeTemplate then prints a cached text, renders once and stores the text into an entry
 * that has none, or just renders when no cache applies. The slot is cleared after every merge,
 * whether it succeeds or throws.
 */
package com.mirevio.pdp.core.spring;

import com.mirevio.pdp.common.utils.ClassUtils;
import com.mirevio.pdp.common.utils.CollectionUtil;
import com.mirevio.pdp.common.utils.DateUtils;
import com.mirevio.pdp.common.utils.StringUtil;
import com.mirevio.pdp.core.cache.page.ControllerCacheHelper;
import com.mirevio.pdp.core.cache.page.PageCache;
import com.mirevio.pdp.core.utils.AppConfigUtils;
import com.mirevio.pdp.core.utils.EnumUtils;

import java.io.StringWriter;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.UnavailableSecurityManagerException;
import org.apache.velocity.Template;
import org.apache.velocity.context.Context;
import org.apache.velocity.exception.MethodInvocationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.util.NestedServletException;

public class ExtendedVelocityView extends AbstractVelocityView {

	private static final Logger LOG = LoggerFactory
			.getLogger(ExtendedVelocityView.class);
	private static final String ATTACHMENT_IMAGES_EXTENDS = "jpg,jpeg,png,bmp,gif";
	private static final String HTTP_PROJECTS_HOST = "http.projects.host";
	/**
	 * Loaded by reflection in the static block; stays null if loading fails, and templates then
	 * get null for CODE_UTIL.
	 */
	private static Object codeUtils = null;
	private static Object userUtils = null;

	static {
		userUtils = null;
		try {
			// Needs a public no-argument constructor; any failure is logged and rendering still
			// proceeds.
			codeUtils = Class.forName("com.mirevio.pdp.modeler.utils.CodeUtils").newInstance();
		} catch (InstantiationException e) {
			LOG.error("ExtendedVelocityView load CodeUtils", e);
		} catch (IllegalAccessException e) {
			LOG.error("ExtendedVelocityView load CodeUtils", e);
		} catch (ClassNotFoundException e) {
			LOG.error("ExtendedVelocityView load CodeUtils", e);
		}
	}

	/**
	 * 扩展页面级缓存
	 */
	@Override
	protected void mergeTemplate(Template template, Context context,
			HttpServletResponse response) throws Exception {
		// Set by the controller to method and key only for PageCacheMode handlers.
		Object[] caches = ControllerCacheHelper.get();
		try {
			PageCache pc;
			// Hit test: the slot has both parts and an entry exists for that method and key.
			if (caches != null
					&& caches.length == 2
					&& (pc = ControllerCacheHelper.getInstance().get(
							(Method) caches[0], caches[1])) != null) {
				// A null text marks an entry the controller just created on a miss.
				if (pc.getViewValue() == null) {
					// Rendered fully into a string first so the same text can be stored and
					// printed.
					pc.setViewValue(getMergeValue(template, context));
					ControllerCacheHelper.getInstance().put(
							(Method) caches[0], pc,
							caches[1]);
				}
				response.getWriter().print(pc.getViewValue().toString());
				return;
			}
			// No cache applies, so the page is rendered and printed without storing.
			response.getWriter().print(getMergeValue(template, context));
		} catch (MethodInvocationException ex) {
			Throwable cause = ex.getWrappedThrowable();
			// Reports the wrapped cause when there is one, else the Velocity exception itself.
			throw new NestedServletException(
					"Method invocation failed during rendering of Velocity view with name '"
							+ getBeanName() + "': " + ex.getMessage()
							+ "; reference [" + ex.getReferenceName()
							+ "], method '" + ex.getMethodName() + "'",
					cause == null ? ex : cause);
		} finally {
			// Cleared here so a later render on this thread can't reuse this request's key.
			ControllerCacheHelper.set(null);
		}

	}

	private String getMergeValue(Template template, Context context)
			throws Exception {
		StringWriter writer = new StringWriter();
		template.merge(context, writer);
		writer.flush();
		writer.close();
		return writer.toString();
	}

	@Override
	protected Context createVelocityContext(Map<String, Object> model,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// Every page sees the shared registry under MODEL, so registered objects reach all
		// templates.
		model.put(RegisterVelocityModel.MODEL_NAME, RegisterVelocityModel.getModels());
		String host = request.getScheme() + "://" + request.getServerName()
				+ ":" + request.getServerPort();
		model.put("SERVER_HOST", host);
		model.put("SERVER_CONTEXT", request.getContextPath());
		// With context path "/app" this is "/app/static"; a root context gives "/static".
		model.put("staticPath",
				new StringBuilder(request.getContextPath()).append("/static")
						.toString());
		model.put("skinsPath",
				new StringBuilder(request.getContextPath()).append("/skins")
						.toString());
		// load date utils
		model.put("DATE_UTIL", DateUtils.class);
		model.put("COLLECTION_UTIL", CollectionUtil.class);
		// load file extends to attachment images
		model.put("ATTACHMENT_IMAGES_EXTENDS", ATTACHMENT_IMAGES_EXTENDS);
		model.put("CLASS_UTIL", ClassUtils.class);
		model.put("CODE_UTIL", codeUtils);
		model.put("STRING_UTIL", StringUtil.class);
		model.put("APP_CONFIG_UTIL", AppConfigUtils.class);
		// 设置shiro访问工具类. 添加异常处理,避免因缺少Shiro组件无法运行.
		try {
			// Left out when no Shiro security manager is available; only a warning is logged.
			model.put("SUBJECT_UTIL", SecurityUtils.getSubject());
		}catch (UnavailableSecurityManagerException e) {
			// 只在控制台输出shiro无法运行的警告
			LOG.warn(" shiro security init fail "+ e.getMessage());
		}
		// 增加request参数
		model.put("request", request);
		model.put("EnumUtil", EnumUtils.class);
		// 用于国际化支持
		model.put("MESSAGE_UTIL", ExtendedMessageProperty.class);
		return super.createVelocityContext(model, request, response);
	}

	@SuppressWarnings("unused")
	private static Map<String, String> getProjectHosts(final String host) {
		Map<String, String> maps = new HashMap<String, String>();
		maps.putAll(AppConfigUtils.getMaps(HTTP_PROJECTS_HOST, true));
		for (String key : maps.keySet()) {
			maps.put(key, host + maps.get(key));
		}
		return maps;
	}

}
