/*
 * Base class whose subclasses handle behavior events by declaring public one-argument methods
 * typed by the event class. The constructor maps each such parameter type to its method, and
 * process invokes the method registered for the event's runtime class.
 */
package com.mirevio.pdp.core.observers;

import com.mirevio.pdp.core.behavior.BaseBehaviorEvent;
import com.mirevio.pdp.core.model.BaseUser;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 行为观察者抽象类
 */
public abstract class AbstractBehaviorObserver implements BaseObserver {

	/**
	 * 方法集合
	 */
	private Map<Class<? extends BaseBehaviorEvent<?, ?>>, Method> methods = new HashMap<Class<? extends BaseBehaviorEvent<?, ?>>, Method>();

	/**
	 * 构造方法
	 */
	public AbstractBehaviorObserver() {
		parse();
	}

	/**
	 * 分析类方法
	 */
	private void parse() {

		// 本类方法集合
		Method[] ms = this.getClass().getMethods();
		Method m = null;

		// 参数集合
		Class<?>[] params = null;

		// 参数
		Class<?> clazz = null;

		for (int i = 0; i < ms.length; i++) {
			m = ms[i];
			params = m.getParameterTypes();
			if (params.length == 1) {
				clazz = params[0];
				// Excluding the base event type keeps process itself, whose parameter erases to
				// BaseBehaviorEvent, out of the map.
				if (BaseBehaviorEvent.class.isAssignableFrom(clazz) && clazz != BaseBehaviorEvent.class) {
					methods.put((Class<? extends BaseBehaviorEvent<?, ?>>) clazz, m);
				}
			}
		}
	}

	public final <T extends BaseUser, U> void process(BaseBehaviorEvent<T, U> event) {
		// Lookup is by exact class: an event whose own class has no handler is ignored, even if a
		// handler exists for its superclass.
		Method m = methods.get(event.getClass());
		if (m != null) {
			try {
				m.invoke(this, event);
			} catch (Exception e) {
				throw new IllegalArgumentException(e);
			}
		}
	}

}
