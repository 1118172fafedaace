/*
 * Spring service that passes every behavior event to one BehaviorObservable, created through
 * ObservableFactory.
 */
package com.mirevio.pdp.core.behavior;

import com.mirevio.pdp.core.model.BaseUser;
import com.mirevio.pdp.core.observers.BehaviorObservable;
import com.mirevio.pdp.core.observers.ObservableFactory;

import org.springframework.stereotype.Service;

/**
 * 行为处理
 */
@Service
public class BehaviorBiz {

	private BehaviorObservable observable;

	public BehaviorBiz() {}

	/**
	 * Built on the first call and reused for every later event.
	 */
	private BehaviorObservable getObservable() {
		if (observable == null)
			observable = ObservableFactory.make(BehaviorObservable.class);
		return observable;
	}

	public <O extends BaseUser,P> void raiseEvent(BaseBehaviorEvent<O, P> event) {
		// Each event goes to the same observable instance, whatever its type parameters.
		getObservable().raiseEvent(event);
	}

}
