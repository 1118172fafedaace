/*
 * Base for observers of servlet request, session and context events. Every handler is an empty
 * no-op, so a subclass overrides only the events it needs. Observers order by sort(), lower values
 * first, with DEFAULT_SORT 10 unless a subclass overrides it.
 */
package com.mirevio.pdp.core.listener;

import com.mirevio.pdp.core.observers.BaseObserver;

import javax.servlet.ServletContextAttributeEvent;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletRequestAttributeEvent;
import javax.servlet.ServletRequestEvent;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionEvent;

/**
 * 监听器观察者, 子类只重写需要的事件方法; sort() 小的先执行
 */
public abstract class AbstractListenerObserver implements BaseObserver, Comparable<AbstractListenerObserver> {

	protected static final int DEFAULT_SORT = 10;

	protected int sort() {
		return DEFAULT_SORT;
	}

	@Override
	public int compareTo(AbstractListenerObserver o) {
		// An observer with sort 5 against one with 10 gives 5 - 10 = -5, so it orders first; equal
		// sorts compare as 0.
		return sort() - o.sort();
	}

	/**
	 * Request attribute events; the overloads below are told apart by event type, as session and
	 * context events reuse the same method names.
	 */
	public void attributeAdded(ServletRequestAttributeEvent event) {
	}

	public void attributeRemoved(ServletRequestAttributeEvent event) {
	}

	public void attributeReplaced(ServletRequestAttributeEvent event) {
	}

	public void requestDestroyed(ServletRequestEvent event) {
	}

	public void requestInitialized(ServletRequestEvent event) {
	}

	/**
	 * Session attribute binding events.
	 */
	public void attributeAdded(HttpSessionBindingEvent event) {
	}

	public void attributeRemoved(HttpSessionBindingEvent event) {
	}

	public void attributeReplaced(HttpSessionBindingEvent event) {
	}

	public void sessionCreated(HttpSessionEvent event) {
	}

	public void sessionDestroyed(HttpSessionEvent event) {
	}

	/**
	 * Servlet context attribute events.
	 */
	public void attributeAdded(ServletContextAttributeEvent event) {
	}

	public void attributeRemoved(ServletContextAttributeEvent event) {
	}

	public void attributeReplaced(ServletContextAttributeEvent event) {
	}

	public void contextDestroyed(ServletContextEvent event) {
	}

	public void contextInitialized(ServletContextEvent event) {
	}
}
