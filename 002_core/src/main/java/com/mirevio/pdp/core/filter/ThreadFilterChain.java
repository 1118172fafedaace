/*
 * Final step of the filter chain: it hands the request to the container's FilterChain, kept per
 * thread so concurrent requests each use their own.
 */
package com.mirevio.pdp.core.filter;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ThreadFilterChain extends AbstractFilterObserver {
	
	protected int sort() {
		return MAX_SORT;
	};
	
	private static final ThreadLocal<FilterChain> nextLocal = new ThreadLocal<FilterChain>();

	@Override
	protected void setNext(FilterChain next) {
		// FilterObservable sets this on the request thread just before the chain starts.
		nextLocal.set(next);
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response)
			throws IOException, ServletException {
		try {
			doFilter((HttpServletRequest) request,
					(HttpServletResponse) response, nextLocal.get());	
		}finally {
			// Cleared afterwards so the thread keeps no chain once the request is done.
			nextLocal.set(null);
		}
	}

	@Override
	protected void doFilter(HttpServletRequest request,
			HttpServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		chain.doFilter(request, response);
	}

}
