/*
 * Decorator that keeps integer counters in the delegate cache by reading each value, adjusting it
 * and writing it back, with a missing key counting as zero. Its key hooks do nothing, and size
 * reports the delegate's own size.
 */
package com.mirevio.pdp.core.cache.decorator;

import com.mirevio.pdp.core.cache.BaseCache;

import java.util.List;

/**
 * 计数器缓存
 * 
 */
public class CounterCache extends DecoratorCache {

	private static final Integer DEFAULT_COUNTER = 0;
	
	public CounterCache(BaseCache cache) {
		this.delegate = cache;
	}
	
	/**
	 * 计数器+1
	 * @param key
	 * @return
	 */
	public <K,T> int increaseCounter(K key){
		// Reads, adds one and writes back, so a new key goes from 0 to 1 and returns 1.
		Integer counter = delegate.get(key);
		if(counter == null){
			counter = DEFAULT_COUNTER;
		}
		counter++;
		delegate.put(key, counter);
		return counter;
	}

	/**
	 * 计数器-1
	 * @param key
	 * @return
	 */
	public <K,T> int decreaseCount(K key){
		// A missing key ends up stored as -1, so counts can go below zero.
		Integer counter = delegate.get(key);
		if(counter == null){
			counter = DEFAULT_COUNTER;
		}
		counter--;
		delegate.put(key, counter);
		return counter;
	}
	
	/**
	 * 获得计数器值
	 * @param key
	 * @return
	 */
	public <K,T> int getCounter(K key){
		Integer counter = delegate.get(key);
		if(counter == null){
			counter = DEFAULT_COUNTER;
		}
		return counter;
		
	}
	
	/**
	 * 计数器归零
	 * @param key
	 * @return
	 */
	public <K,T> int resetCounter(K key){
		// Stores 0 instead of removing the key, so the key stays in the delegate.
		delegate.put(key, DEFAULT_COUNTER);
		return DEFAULT_COUNTER;	
	}
	
	@Override
	protected <K, T> void removeKeys(List<K> keys) {
		
	}

	@Override
	protected <K, T> void putKey(K key) {
		
	}

	@Override
	protected <K, T> void removeKey(K key) {
		
	}

	@Override
	protected <K, T> void clearKeys() {
		
	}

	@Override
	protected <K, T> int keySize() {
		return delegate.size();
	}

}
