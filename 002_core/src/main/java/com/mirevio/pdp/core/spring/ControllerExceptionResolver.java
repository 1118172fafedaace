/*
 * Turns controller exceptions into HTTP 500 responses. doResolveException logs the exception and
 * picks a message, a runtime exception's own message when it has one and a generic text otherwise.
 * Requests whose X-REQUESTED-WITH header is XMLHttpRequest get that message as JSON under
 * errorMsg; other requests get the configured errorView under the skin folder from
 * getSkinPageName.
 */
package com.mirevio.pdp.core.spring;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.mirevio.pdp.common.utils.StringUtil;
import com.mirevio.pdp.core.utils.AppConfigUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.multipart.MaxUploadSizeExceededException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.handler.SimpleMappingExceptionResolver;

/**
 * 
 * 控制层异常处理
 */
public class ControllerExceptionResolver extends SimpleMappingExceptionResolver {
	private static final Log logger = LogFactory.getLog(ControllerExceptionResolver.class);
	private static final ObjectMapper mapper = new ObjectMapper();

	/**
	 * 默认的错误页面
	 */
	private String errorView;

	@Override
	protected ModelAndView doResolveException(HttpServletRequest request, HttpServletResponse response, Object handler,
			Exception ex) {
		String err = ex.getMessage();
		String msg = "";
		logger.error("系统错误：", ex);
		if (ex instanceof RuntimeException){
			// Checked exceptions never expose their message; runtime ones use the generic text
			// only when their message is empty.
			msg = StringUtil.isEmpty(err) ? "系统错误，请与管理员联系。" : err;
		}else {
			msg = "系统错误，请与管理员联系";
		}
		/*
		 * 是否ajax请求方式
		 */
		String requestType = request.getHeader("X-REQUESTED-WITH");
		// 设置响应状态为500：服务内部错误
		response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		// 当ajax请求方式时，按照ajax方式进行处理。
		if (requestType != null && requestType.equalsIgnoreCase("XMLHttpRequest")) {
			// 按json格式返回错误信息
			try {
				// 设置返回文档类型
				response.setContentType("application/json;charset=UTF-8");
				Map<String, String> json = new HashMap<String, String>();
				json.put("errorMsg", msg);
				response.getWriter().print(mapper.writeValueAsString(json));
				response.getWriter().flush();
			} catch (IOException e1) {
				// A write failure is only printed; the 500 status already set still stands and
				// null is returned as usual.
				e1.printStackTrace();
			}
			return null;
		}
		// 正常请求则返回错误到指定页面
		else {
			// 设置返回文档类型
			response.setContentType("text/html;charset=UTF-8");
			// The view name is the skin prefix plus errorView, e.g. skin blue and errorView error
			// give framework/blue/error.
			ModelAndView modelAndView = new ModelAndView(getSkinPageName() + errorView, null);
			if (ex instanceof MaxUploadSizeExceededException) {
				// 文件过大
				modelAndView.addObject("errorMsg", "上传文件最多10M!");
			} else {
				// The HTML page ignores msg and shows fixed text, so exception messages reach only
				// ajax clients.
				modelAndView.addObject("errorMsg", "很抱歉，出错了，请与系统管理员联系或再次尝试操作！");
			}
			return modelAndView;
		}
	}

	/**
	 * 获得皮肤页面路径，未配置skin.page.name时返回framework/default/
	 *
	 */
	protected String getSkinPageName() {
		if (StringUtil.isNotEmpty(AppConfigUtils.get("skin.page.name"))) {
			// Same form as ExtendedMultiActionController: "blue" gives "framework/blue/".
			return "framework/" + AppConfigUtils.get("skin.page.name").toString() + "/";
		}
		return "framework/default/";
	}

	public String getErrorView() {
		return errorView;
	}

	public void setErrorView(String errorView) {
		this.errorView = errorView;
	}

}
