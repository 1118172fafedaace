package com.mirevio.pdp.web;

import com.mirevio.pdp.core.filter.FilterObservable;
import com.mirevio.pdp.core.observers.ObservableFactory;
import com.mirevio.pdp.db.partition.DBConstant;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet filter that hands each request to the observers of {@link FilterObservable}, and at the end of the
 * request clears the read/write routing the DAO calls left on the thread ({@link DBConstant#filterClear()}).
 */
public class ObservableFilter implements Filter {

    private FilterObservable observable;

    @Override
    public void init(FilterConfig config) throws ServletException {
        observable = ObservableFactory.make(FilterObservable.class);
        observable.init(config);
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        try {
            observable.doFilter((HttpServletRequest) request, (HttpServletResponse) response, chain);
        } finally {
            DBConstant.filterClear();
        }
    }

    @Override
    public void destroy() {
        observable.destory();
    }
}
