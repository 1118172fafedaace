/*
 * Base for subjects holding an ordered list of observers of type K, which subclasses read or
 * replace through the protected accessors.
 */
package com.mirevio.pdp.core.observers;

import java.lang.reflect.ParameterizedType;
import java.util.LinkedList;

/**
 * 被观察者基类, 观察者类型取自子类声明的泛型参数
 */
public abstract class BaseObservable<K extends BaseObserver> {

	private LinkedList<K> observers = new LinkedList<K>();

	protected LinkedList<K> getObservers() {
		return observers;
	}

	protected void setObservers(LinkedList<K> observers) {
		this.observers = observers;
	}

	@SuppressWarnings("unchecked")
	public Class<K> getEntityClass() {
		// Reads K from the direct superclass's generic signature, so it needs a subclass declared
		// like Foo extends BaseObservable<Bar>; otherwise the ParameterizedType cast throws.
		return (Class<K>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
	}
}
