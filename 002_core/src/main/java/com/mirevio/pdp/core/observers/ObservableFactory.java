/*
 * Creates and caches one instance per observable class. make reads the cache, then under a
 * class-wide lock checks again and builds the observable on a miss; newInstance asks the
 * observable for its observer type, instantiates every subclass of that type found by ClassUtils,
 * attaches them and stores the observable.
 */
package com.mirevio.pdp.core.observers;

import com.mirevio.pdp.common.utils.ClassUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 被观察者工厂
 */
public class ObservableFactory {

	private static final Map<Class<? extends BaseObservable<? extends BaseObserver>>, BaseObservable<? extends BaseObserver>> observables = new ConcurrentHashMap<Class<? extends BaseObservable<? extends BaseObserver>>, BaseObservable<? extends BaseObserver>>();

	@SuppressWarnings("unchecked")
	public static <T extends BaseObservable<K>, K extends BaseObserver> T make(Class<T> clazz) {
		T observable = (T) observables.get(clazz);

		if (observable == null) {
			synchronized (ObservableFactory.class) {
				if ((observable = (T) observables.get(clazz)) == null) {
					observable = newInstance(clazz);
				}
			}
		}
		return observable;
	}

	@SuppressWarnings("unchecked")
	private static <T extends BaseObservable<K>, K extends BaseObserver> T newInstance(Class<T> clazz) {

		T observable = ClassUtils.newInstance(clazz);

		// 获取观察者类型
		Class<K> observerClass = observable.getEntityClass();

		// 查找观察者类型的所有子类，每个观察者类都需要继承该类型
		List<Class<K>> observerClasses = ClassUtils.getClassBySupperClass(observerClass, "**");

		LinkedList<K> observers = new LinkedList<K>();

		// 创建观察者
		for (Class<K> c : observerClasses) {

			observers.add(ClassUtils.newInstance(c));

		}

		observable.setObservers(observers);
		// The observable is cached only after its observers are set, so a lock-free read in make
		// never sees it without observers.
		observables.put(clazz, observable);

		return observable;
	}
}
