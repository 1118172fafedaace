/*
 * Passes each raised behavior event to every observer from getObservers; each observer runs only
 * the handler registered for that event's class.
 */
package com.mirevio.pdp.core.observers;

import com.mirevio.pdp.core.behavior.BaseBehaviorEvent;
import com.mirevio.pdp.core.model.BaseUser;

/**
 * 行为观察者被观察者
 */

public class BehaviorObservable extends BaseObservable<AbstractBehaviorObserver> {

	public <T extends BaseUser, U> void raiseEvent(BaseBehaviorEvent<T, U> event) {
		for (AbstractBehaviorObserver ob : getObservers()) {
			ob.process(event);
		}
	}

}
