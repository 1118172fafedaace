/*
 * Writes an access trace line for logged-in users requesting html pages, then always continues the
 * chain. The trace switch is read once per instance from access.log.trace. init builds a rolling
 * file logger only when the switch is on, and destroy shuts that logger down.
 */
package com.mirevio.pdp.core.filter;

import com.mirevio.pdp.common.utils.StringUtil;
import com.mirevio.pdp.core.log4j.PDPLogger;
import com.mirevio.pdp.core.log4j.XLevel;
import com.mirevio.pdp.core.model.BaseUser;
import com.mirevio.pdp.core.utils.AppConfigUtils;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

public class AccessLogFilterOberser extends AbstractFilterObserver {
	private PDPLogger logger = null;
	private final Boolean LOG_ACCESS_TRACE_ENABLE = "true".equalsIgnoreCase(AppConfigUtils.get("access.log.trace"));
	private final String LOG_ACCESS_PATH = "access.log.path";
	@Override
	protected void doFilter(HttpServletRequest request,
			HttpServletResponse response, FilterChain chain) throws IOException,
			ServletException {
		if (LOG_ACCESS_TRACE_ENABLE) {
			String requestURI = request.getRequestURI();
			// Only URIs ending in html and requests with a current user are logged, in the form
			// "uri - ip - userId".
			if (requestURI != null && requestURI.endsWith("html")) {
				BaseUser user = AppConfigUtils.getCurrentUser();
				if (user != null) {
					String ip = AppConfigUtils.getIpAddr(request);
					logger.trace(requestURI+ " - " + ip + " - "+ user.getId());
				}
			}
		}
		chain.doFilter(request, response);
	}
	
	protected void init(FilterConfig config) {
		if (!LOG_ACCESS_TRACE_ENABLE) {
			return;
		}
		String path = AppConfigUtils.get(LOG_ACCESS_PATH);
		if (StringUtil.isEmpty(path)) {
			// Without access.log.path the Tomcat base directory property is used, so the file
			// lands at <base>/logs/pdp_accessLog.txt.
			path = System.getProperty("catalina.base");	
		}
		logger = PDPLogger.getLogger("accessLog");
		logger.setLevel(XLevel.TRACE);
		PatternLayout layout = new PatternLayout();
		layout.setConversionPattern("%d{yyyy-MM-dd HH:mm:ss} - %m%n");

		try {
			RollingFileAppender r = new RollingFileAppender(layout,path + "/logs/pdp_accessLog.txt");
			r.setAppend(true);
			r.setMaxFileSize("50MB");
			logger.addAppender(r);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void destroy() {
		if (logger != null) {
			logger.shutdow();
		}
	}
	
}
