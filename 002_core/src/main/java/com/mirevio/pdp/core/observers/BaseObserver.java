package com.mirevio.pdp.core.observers;

/**
 * 观察者基础接口
 * 
 */
public interface BaseObserver {
}
