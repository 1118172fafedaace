/*
 * Forwards servlet container lifecycle and attribute events to a shared list of observers. The
 * container calls the six listener interfaces implemented here, and each callback passes the same
 * event to the matching method of every observer held by a ServletListenerObservable. The
 * observable comes from ObservableFactory and owns the list. Its setObservers sorts the list
 * before storing it, so observers receive events in their natural order. The list is fetched again
 * on every callback, so whatever list the observable holds at that moment is the one notified.
 */
package com.mirevio.pdp.core.listener;

import com.mirevio.pdp.core.observers.BaseObservable;
import com.mirevio.pdp.core.observers.ObservableFactory;

import java.util.Collections;
import java.util.LinkedList;

import javax.servlet.ServletContextAttributeEvent;
import javax.servlet.ServletContextAttributeListener;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.ServletRequestAttributeEvent;
import javax.servlet.ServletRequestAttributeListener;
import javax.servlet.ServletRequestEvent;
import javax.servlet.ServletRequestListener;
import javax.servlet.http.HttpSessionAttributeListener;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

/**
 * @ClassName: ListenerObservable
 * @Description: 观察者
 * 
 */
public class ListenerObservable implements ServletContextListener, ServletContextAttributeListener, HttpSessionListener,
        HttpSessionAttributeListener, ServletRequestListener, ServletRequestAttributeListener {
    /**
     * Created once per listener instance, and every callback reads its observers through it.
     */
    private ServletListenerObservable observable = ObservableFactory.make(ServletListenerObservable.class);

    /**
     * Calls the nested class's override, which is declared in this package. The protected method
     * inherited from BaseObservable, in another package, could not be called on this reference.
     */
    private LinkedList<AbstractListenerObserver> getObservers() {
        return observable.getObservers();
    }

    @Override
    public void attributeAdded(ServletRequestAttributeEvent event) {
        // Observers are called one at a time in list order on the calling thread. If one throws,
        // the loop stops and the observers after it miss the event. An empty list makes this a
        // no-op.
        for (AbstractListenerObserver o : getObservers()) {
            o.attributeAdded(event);
        }
    }

    @Override
    public void attributeRemoved(ServletRequestAttributeEvent event) {
        for (AbstractListenerObserver o : getObservers()) {
            o.attributeRemoved(event);
        }
    }

    @Override
    public void attributeReplaced(ServletRequestAttributeEvent event) {
        for (AbstractListenerObserver o : getObservers()) {
            o.attributeReplaced(event);
        }
    }

    @Override
    public void requestDestroyed(ServletRequestEvent event) {
        for (AbstractListenerObserver o : getObservers()) {
            o.requestDestroyed(event);
        }
    }

    @Override
    public void requestInitialized(ServletRequestEvent event) {
        for (AbstractListenerObserver o : getObservers()) {
            o.requestInitialized(event);
        }
    }

    /**
     * Session attribute changes arrive as HttpSessionBindingEvent and go to the observers'
     * overload for that event type, separate from the request and context attribute overloads.
     */
    @Override
    public void attributeAdded(HttpSessionBindingEvent event) {
        for (AbstractListenerObserver o : getObservers()) {
            o.attributeAdded(event);
        }
    }

    @Override
    public void attributeRemoved(HttpSessionBindingEvent event) {
        for (AbstractListenerObserver o : getObservers()) {
            o.attributeRemoved(event);
        }
    }

    @Override
    public void attributeReplaced(HttpSessionBindingEvent event) {
        for (AbstractListenerObserver o : getObservers()) {
            o.attributeReplaced(event);
        }
    }

    @Override
    public void sessionCreated(HttpSessionEvent event) {
        for (AbstractListenerObserver o : getObservers()) {
            o.sessionCreated(event);
        }
    }

    @Override
    public void sessionDestroyed(HttpSessionEvent event) {
        for (AbstractListenerObserver o : getObservers()) {
            o.sessionDestroyed(event);
        }
    }

    @Override
    public void attributeAdded(ServletContextAttributeEvent event) {
        for (AbstractListenerObserver o : getObservers()) {
            o.attributeAdded(event);
        }
    }

    @Override
    public void attributeRemoved(ServletContextAttributeEvent event) {
        for (AbstractListenerObserver o : getObservers()) {
            o.attributeRemoved(event);
        }
    }

    @Override
    public void attributeReplaced(ServletContextAttributeEvent event) {
        for (AbstractListenerObserver o : getObservers()) {
            o.attributeReplaced(event);
        }
    }

    @Override
    public void contextDestroyed(ServletContextEvent event) {
        for (AbstractListenerObserver o : getObservers()) {
            o.contextDestroyed(event);
        }
    }

    @Override
    public void contextInitialized(ServletContextEvent event) {
        for (AbstractListenerObserver o : getObservers()) {
            o.contextInitialized(event);
        }
    }

    public static class ServletListenerObservable extends BaseObservable<AbstractListenerObserver> {
        @Override
        protected void setObservers(LinkedList<AbstractListenerObserver> observers) {
            // Sorts the caller's list in place by the observers' compareTo before the base class
            // stores it, which fixes the iteration order used in the callbacks. The sort is
            // stable, so observers that compare equal keep their relative order.
            Collections.sort(observers);
            super.setObservers(observers);
        }

        @Override
        protected LinkedList<AbstractListenerObserver> getObservers() {
            return super.getObservers();
        }
    }
}
