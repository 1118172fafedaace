/*
 * Dispatches each request to a named handler method of the subclass, optionally through a page
 * cache, and offers helpers for binding, reading request values, building model maps and writing
 * JSON. handleRequestInternal resolves the handler name, puts any OperationLog annotation in the
 * thread cache, and for methods annotated PageCacheMode stores the method and its cache key in
 * ControllerCacheHelper's slot before the handler runs. ExtendedVelocityView and JsonVelocityView
 * read that slot to reuse or fill the cached rendered text, then clear it. List results go out
 * either as a page model with list, pagination and conditions or as JSON with rows and total.
 */
package com.mirevio.pdp.core.spring;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.mirevio.pdp.common.utils.ClassUtils;
import com.mirevio.pdp.common.utils.StringUtil;
import com.mirevio.pdp.core.annotation.OperationLog;
import com.mirevio.pdp.core.cache.CacheThread;
import com.mirevio.pdp.core.cache.page.BasePageCachePlot;
import com.mirevio.pdp.core.cache.page.ControllerCacheHelper;
import com.mirevio.pdp.core.cache.page.PageCache;
import com.mirevio.pdp.core.cache.page.PageCacheMode;
import com.mirevio.pdp.core.condition.ListPageQuery;
import com.mirevio.pdp.core.metadata.DynamicBean;
import com.mirevio.pdp.core.utils.AppConfigUtils;
import com.mirevio.pdp.core.utils.DynamicPropertyUtils;
import com.mirevio.pdp.core.utils.ObjectUtils;
import com.mirevio.pdp.core.utils.RequestUtils;

import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.propertyeditors.CustomDateEditor;
import org.springframework.web.bind.ServletRequestDataBinder;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.multiaction.MultiActionController;
import org.springframework.web.servlet.mvc.multiaction.NoSuchRequestHandlingMethodException;

@SuppressWarnings("unchecked")
public class ExtendedMultiActionController extends MultiActionController {
	/**
	 * Prefix for skin view paths, e.g. a configured skin name "blue" yields "framework/blue/".
	 */
	private static final String FRAMEWORK = "framework/";

	public ExtendedMultiActionController() {
		super();
	}

	public ExtendedMultiActionController(final Object delegate) {
		super(delegate);
	}

	/**
	 * Request dates parse as yyyy-MM-dd, and the true flag makes empty text bind as null instead
	 * of failing.
	 */
	protected void initBinder(final HttpServletRequest request,
			final ServletRequestDataBinder binder) {
		binder.registerCustomEditor(Date.class,
				new CustomDateEditor(new SimpleDateFormat("yyyy-MM-dd"), true));
	}

	/**
	 * The view name is left to DefaultModelAndView; the model holds list, pagination and
	 * conditions.
	 */
	protected ModelAndView putToModelAndView(List<?> list, ListPageQuery params) {
		return new DefaultModelAndView(putToHandler(list, params));
	}

	protected ModelAndView putToModelAndView(String viewName, List<?> list,
			ListPageQuery params) {
		return new DefaultModelAndView(viewName, putToHandler(list, params));
	}

	/**
	 * Grid-shaped JSON: total is the pagination's total count across all pages, not the size of
	 * this page's list.
	 */
	protected ModelAndView putToModelAndViewJson(List<?> list,
			ListPageQuery params) {
		Map<String, Object> content = new HashMap<String, Object>();
		content.put("rows", list);
		content.put("total", params.getPagination().getTotalCount());
		return putToModelAndViewJson(content);
	}

	/**
	 * The dateFormat key matches JsonModelAndView.DEFAULT_DATE_FORMAT_KEY, so JsonVelocityView
	 * formats dates with it and removes it before serializing.
	 */
	protected ModelAndView putToModelAndViewJson(List<?> list,
			ListPageQuery params, String dateFormate) {
		Map<String, Object> content = new HashMap<String, Object>();
		content.put("rows", list);
		content.put("total", params.getPagination().getTotalCount());
		content.put("dateFormat", dateFormate);
		return putToModelAndViewJson(content);
	}

	protected ModelAndView putToModelAndViewJson(
			Map<String, ? extends Object> params) {
		// JsonModelAndView always reports the view name "json", whatever the caller expects.
		return new JsonModelAndView().addAllObjects(params);
	}

	private Map<String, Object> putToHandler(List<?> list, ListPageQuery params) {
		Map<String, Object> content = new HashMap<String, Object>();
		content.put("list", list);
		content.put("pagination", params.getPagination());
		content.put("conditions", params.getConditions());
		return content;
	}

	/**
	 * 注解页面缓存
	 */
	@Override
	protected ModelAndView handleRequestInternal(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// These headers stop browser caching; the server-side page cache below works independently
		// of them.
		try {
			response.setHeader("Cache-Control", "no-cache");
			response.setHeader("Pragma", "no-cache");
			response.setDateHeader("Expires", 0);
			// Cleared first so a view rendered for this request finds no method and key left from
			// an earlier request.
			ControllerCacheHelper.set(null);
			String methodName = this.getMethodNameResolver()
					.getHandlerMethodName(request);
			// Looked up by name on the runtime subclass; a null result means the request runs
			// without page caching or operation logging.
			Method method = getPageCacheMethod(methodName);

			// The OperationLog annotation is put in the thread cache before the handler runs, and
			// afterOperateLog in the finally block removes it however the request ends.
			beforeOperateLog(method);

			if (method != null
					&& method.getAnnotation(PageCacheMode.class) != null) {

				// The cache key is computed by the strategy class named in PageCacheMode from the
				// request parameters.
				Object params = getParams(method, request);
				// A two-element array of method and key; the views use it only when its length is
				// exactly 2.
				ControllerCacheHelper.set(new Object[] { method, params });
				PageCache value = ControllerCacheHelper.getInstance().get(
						method, params);

				// cache exist
				if (value != null && value.getViewValue() != null) {
					// On a hit only the view name is returned; the view finds the entry through
					// the slot and prints the cached text instead of rendering.
					return new ModelAndView(value.getViewName());
				}

				// The new entry carries only the view name; its text stays null so the view
				// renders once and stores the text into it.
				value = new PageCache();
				ModelAndView mv = invokeNamedMethod(methodName, request,
						response);
				// A handler that wrote the response itself returns null; there is no view to cache.
				if (mv == null)
					return null;
				// cache not exist to put
				value.setViewName(mv.getViewName());
				ControllerCacheHelper.getInstance().put(method, value, params);
				return mv;
			}
			// Unannotated handlers run with the slot still null, so the views render normally.
			return invokeNamedMethod(methodName, request, response);
		} catch (NoSuchRequestHandlingMethodException ex) {
			// A name matching no handler method goes to the superclass's no-such-method handling.
			return handleNoSuchRequestHandlingMethod(ex, request, response);
		} finally {
			afterOperateLog();
		}
	}

	/**
	 * A null method, i.e. a handler not found by reflection, is simply skipped.
	 */
	protected void beforeOperateLog(Method method) throws Exception {
		if (method == null)
			return;
		OperationLog log = method.getAnnotation(OperationLog.class);
		if (log != null) {
			CacheThread.put("thread_cache_operatelog_key", log);
		}
	}

	/**
	 * Runs from the finally block, so the annotation never outlives the request on this thread.
	 */
	protected void afterOperateLog() throws Exception {
		CacheThread.remove("thread_cache_operatelog_key");
	}

	@Override
	protected Object newCommandObject(Class<?> clazz) throws Exception {
		// Dynamic-property classes are replaced by the class of the DynamicBean's object; a null
		// bean or ClassNotFoundException falls back to the declared class.
		if (DynamicPropertyUtils.isDynamicProperty(clazz)) {
			try {
				DynamicBean bean = DynamicPropertyUtils
						.getDynamicBean(clazz);
				if (bean != null) {
					return super.newCommandObject(bean.getObject().getClass());
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		return super.newCommandObject(clazz);
	}

	/**
	 * Instantiates the annotation's strategy class with its constructors value wrapped as one
	 * argument, then asks it for keys from the method and parameter map.
	 */
	private Object getParams(Method method, HttpServletRequest request) {
		PageCacheMode pageCacheMode = method
				.getAnnotation(PageCacheMode.class);
		BasePageCachePlot handler = ClassUtils.newInstance(
				pageCacheMode.value(), new Object[] { pageCacheMode.constructors() });
		return handler.keys(method, request.getParameterMap());
	}

	private Method getPageCacheMethod(String methodName) {
		return ClassUtils.getMethod(this.getClass(), methodName);
	}

	/**
	 * The binder is built directly, so the yyyy-MM-dd Date editor registered in initBinder is not
	 * applied here.
	 */
	protected ListPageQuery bindToListPageQuery(HttpServletRequest request) {
		ListPageQuery parameters = new ListPageQuery();
		ServletRequestDataBinder binder = new ServletRequestDataBinder(
				parameters);
		binder.bind(request);
		return parameters;
	}

	public Integer getIntValue(HttpServletRequest request, String reqName) {
		return RequestUtils.getInteger(request, reqName);
	}

	public Long getLongValue(HttpServletRequest request, String reqName) {
		return RequestUtils.getLong(request, reqName);
	}

	public float getFloatValue(HttpServletRequest request, String reqName) {
		return RequestUtils.getFloat(request, reqName);
	}

	public Date getDateValue(HttpServletRequest request, String reqName) {
		return RequestUtils.getDate(request, reqName);
	}

	/**
	 * Raw parameter text; null when the request has no such parameter.
	 */
	public String getStringValue(HttpServletRequest request, String reqName) {
		return request.getParameter(reqName);
	}

	/**
	 * 取得值
	 * 
	 * @param request
	 * @param reqName
	 * @return
	 */
	public String[] getArrayValue(HttpServletRequest request, String reqName) {
		return RequestUtils.getArray(request, reqName);
	}

	public Map<String, Object> newMap(String key, Object value) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(key, value);
		return map;
	}

	/**
	 * Null or empty entries give an empty map; with duplicate keys the last entry wins.
	 */
	public Map<String, Object> newMap(ModelEntry... entries) {
		Map<String, Object> map = new HashMap<String, Object>();
		if (!ObjectUtils.isEmpty(entries)) {
			for (ModelEntry e : entries) {
				map.put(e.getKey(), e.getValue());
			}
		} else {
			return map;
		}
		return map;
	}

	/**
	 * 取得值
	 * 
	 * @param request
	 * @param reqName
	 * @return
	 */
	public List<Long> getListValue(HttpServletRequest request, String reqName) {
		return RequestUtils.getIds(request, reqName);
	}

	/**
	 * 取HTTP请求方式-GET或POST
	 * 
	 * @param request
	 * @return
	 */
	public final String getMethod(HttpServletRequest request) {
		// Anything other than POST, such as PUT or HEAD, is reported as "get".
		String method = "get";
		if (request.getMethod().equalsIgnoreCase("post")) {
			method = "post";
		}
		return method;
	}

	@Deprecated
	protected final void outJSON(HttpServletResponse response, Object jsonObject) {
		ObjectMapper mapper = new ObjectMapper();
		try {
			response.setContentType("text/plain;charset=UTF-8");
			mapper.writeValue(response.getOutputStream(), jsonObject);
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}

	protected final void outJsonHtml(HttpServletResponse response, Object jsonObject) {
		// Same JSON writing as outJSON but with an HTML content type.
		response.setContentType("text/html;charset=UTF-8");
		try {
			ObjectMapper mapper = new ObjectMapper();
			mapper.writeValue(response.getOutputStream(), jsonObject);
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}

	protected String getSkinPageName() {
		// A non-empty skin.page.name gives "framework/<name>/"; otherwise "framework/default/".
		if (StringUtil.isNotEmpty(AppConfigUtils.get("skin.page.name"))) {
			return FRAMEWORK + AppConfigUtils.get("skin.page.name").toString()
					+ "/";
		}
		return FRAMEWORK + "default/";
	}

	protected String getSkinUiName() {
		// Same rule as getSkinPageName, reading skin.ui.name.
		if (StringUtil.isNotEmpty(AppConfigUtils.get("skin.ui.name"))) {
			return FRAMEWORK + AppConfigUtils.get("skin.ui.name").toString()
					+ "/";
		}
		return FRAMEWORK + "default/";
	}
	
	public String getCookie(HttpServletRequest request,String key){
		
		Cookie[] cookies = request.getCookies();
		// request without cookies
		if(cookies == null){
			return null;
		}
		// Returns the first cookie whose name matches exactly, case-sensitive; null when none
		// does.
		for(Cookie c : cookies){
			if(c.getName().equals(key)){
				return c.getValue();
			}
		}
		return null;
	}
	
}
