/*
 * Holds one cached page: its view name, the rendered text once it has been rendered, and the
 * moment the entry was created.
 */
package com.mirevio.pdp.core.cache.page;

import java.io.Serializable;
import java.util.Date;

/**
 * 页面缓存内容: 视图名和渲染结果(未渲染时为 null), 创建时间用于判断过期
 */
public class PageCache implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Set at construction and never changed, so an entry's age always counts from when it was
	 * created.
	 */
	private final Date cacheDate = new Date();

	private String viewName;

	private String viewValue;

	public Date getCacheDate() {
		return cacheDate;
	}

	public String getViewName() {
		return viewName;
	}

	public void setViewName(String viewName) {
		this.viewName = viewName;
	}

	public String getViewValue() {
		return viewValue;
	}

	public void setViewValue(String viewValue) {
		this.viewValue = viewValue;
	}
}
