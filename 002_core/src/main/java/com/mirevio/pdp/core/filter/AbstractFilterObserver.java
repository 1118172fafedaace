/*
 * Base for filter steps that FilterObservable chains in sort order. Each step is itself a
 * FilterChain: calling it runs that step, which receives the next step as its chain.
 */
package com.mirevio.pdp.core.filter;

import com.mirevio.pdp.core.observers.BaseObserver;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 这是观察者模式 ,filter观察者 , 观察filter的doFilter方法,最终通过责任链方式处理
 * 
 */
public abstract class AbstractFilterObserver implements BaseObserver,Comparable<AbstractFilterObserver>, FilterChain {

	protected static final int DEFAULT_SORT = 10;

	protected static final int SECURITY_SORT = 5;

	/**
	 * Reserved: FilterObservable rejects this value or higher for every step but
	 * ThreadFilterChain.
	 */
	protected static final int MAX_SORT = 999;

	protected int sort() {
		return DEFAULT_SORT;
	}

	@Override
	public int compareTo(AbstractFilterObserver o) {
		// Ascending order: a SECURITY_SORT (5) step runs before a DEFAULT_SORT (10) one.
		return sort() - o.sort();
	}

	protected void init(FilterConfig config) {

	}

	private FilterChain next = null;

	protected void setNext(FilterChain next) {
		this.next = next;
	}

	/**
	 * Entry point when the previous step calls chain.doFilter; a step that does not call
	 * chain.doFilter ends the chain there.
	 */
	public void doFilter(ServletRequest request, ServletResponse response)
			throws IOException, ServletException {
		doFilter((HttpServletRequest) request, (HttpServletResponse) response,
				next);
	}

	protected abstract void doFilter(HttpServletRequest request,
			HttpServletResponse response, FilterChain chain)
			throws IOException, ServletException;

	protected void destroy() {

	}
}
