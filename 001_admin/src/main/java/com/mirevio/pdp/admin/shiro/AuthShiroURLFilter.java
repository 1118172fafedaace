/*
 * Decides, for each request, whether an authenticated subject may reach the requested URL.
 * isAccessAllowed first answers unauthenticated AJAX requests with a 401 JSON body. When the
 * auth.url.enabled setting is "true", it then matches the URI against the Ant patterns of the
 * user's resources. The realm fills those resources on the principal lazily, through one role
 * check. onAccessDenied turns a refusal into a bare 403 for AJAX requests and hands other requests
 * to Shiro's default handling.
 */
package com.mirevio.pdp.admin.shiro;

import com.mirevio.pdp.admin.model.Resource;
import com.mirevio.pdp.admin.model.User;
import com.mirevio.pdp.admin.utils.AdminConfigUtils;
import com.mirevio.pdp.common.utils.CollectionUtil;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.shiro.web.filter.authz.AuthorizationFilter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.AntPathMatcher;

public class AuthShiroURLFilter extends AuthorizationFilter {

	private Logger LOG = LoggerFactory.getLogger(AuthShiroURLFilter.class);

	private AntPathMatcher urlMatcher = new AntPathMatcher();

	@Override
	protected boolean isAccessAllowed(ServletRequest request, ServletResponse response, Object mappedValue) {

		HttpServletRequest req = (HttpServletRequest) request;
		HttpServletResponse res = (HttpServletResponse) response;

		String uri = req.getRequestURI();

		// For an unauthenticated request, the result comes from sessionTimeoutByAjax. It is false
		// only after a 401 body has been written for an AJAX request, and true for every other
		// request.
		if (!getSubject(request, response).isAuthenticated()) {
			// 判断用户是否登录，如果没有登录
			return sessionTimeoutByAjax(req, res);
		}

		User user = (User) super.getSubject(request, response).getPrincipal();

		if (user == null) {
			return true;
		}
		// Any value other than a case-insensitive "true", including a missing value, skips the URL
		// check and allows the request.
		if ("true".equalsIgnoreCase(AdminConfigUtils.get("auth.url.enabled"))) {
			// 如果启用了URL授权 判断访问URL是否授权
			if (user.getResourceList() == null) {
				// 登录后的第一个请求(不论哪个URL): realm 的授权把资源放到 principal 上
				getSubject(request, response).hasRole("user");
			}
			return isAuthorizationURL(user.getResourceList(), uri);
		} else {
			return true;
		}

	}

	/**
	 * 判断是否授权URL权限
	 * 
	 * @param resourceList
	 * @param uri
	 * @return
	 */
	private boolean isAuthorizationURL(List<Resource> resourceList, String uri) {
		// Drops the leading slash and everything up to the next slash. For example,
		// "/pdp/user/list.html" becomes "user/list.html", and a URI with no second slash becomes
		// an empty string.
		uri = StringUtils.substringAfter(uri.substring(1), "/");

		// Every authenticated user may open the main page, whether or not it appears in their
		// resources.
		if (urlMatcher.matchStart("main/main.html*", uri))
			return true;

		if (!CollectionUtil.isEmpty(resourceList)) {
			for (Resource r : resourceList) {
				if (urlMatcher.matchStart(r.getUrl(), uri)) {
					return true;
				}
			}
		}
		LOG.debug("access denied, the url \"{}\" resource not authority ", uri);
		return false;
	}

	@Override
	protected boolean onAccessDenied(ServletRequest request, ServletResponse response) throws IOException {
		HttpServletRequest req = (HttpServletRequest) request;
		HttpServletResponse res = (HttpServletResponse) response;
		// An AJAX caller gets a 403 status with no body. Other requests go to
		// AuthorizationFilter's handling, which may redirect instead.
		if (isAjaxRequest(req)) {
			res.setStatus(HttpServletResponse.SC_FORBIDDEN);
			return false;
		}
		super.onAccessDenied(request, response);
		return false;
	}

	/**
	 * 判断是否是由ajax超时造成的，如果是的话需要分不同情况进行处理
	 * 
	 * @param request
	 * @param response
	 * @return
	 */
	private boolean sessionTimeoutByAjax(HttpServletRequest request, HttpServletResponse response) {
		if (isAjaxRequest(request)) {
			// ajax请求就设置响应结果为401
			response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
			response.setContentType("application/json;charset=UTF-8");
			// If writing the body fails with an IOException, the request is allowed through
			// instead of denied.
			try {
				response.getWriter().print(new StringBuilder("{\"errorMsg\": \"").append(AdminConfigUtils.getMessage("session.timeout.msg"))
						.append("\"}").toString());
				response.getWriter().flush();
				return false;
			} catch (IOException e) {
				LOG.error(e.getMessage(), e);
				return true;
			}
		}
		// 不是ajax不做处理
		return true;
	}

	/**
	 * 判断是否是ajax
	 * 
	 * @param request
	 * @return
	 */
	private boolean isAjaxRequest(HttpServletRequest request) {
		// A request counts as AJAX only when X-Requested-With equals XMLHttpRequest, ignoring
		// case.
		String requestType = request.getHeader("X-REQUESTED-WITH");
		if ((requestType != null) && requestType.equalsIgnoreCase("XMLHttpRequest")) {
			return true;
		}
		return false;
	}
}
