/*
 * Decorator that puts a per-thread layer from CacheThread in front of the delegate. Reads check
 * the thread's map first, fetch misses from the delegate and remember them there. Puts and removes
 * clear the matching thread entries before the delegate changes, so later reads on that thread
 * fetch again.
 */
package com.mirevio.pdp.core.cache.decorator;

import com.mirevio.pdp.core.cache.CacheThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 基于线程的缓存
 * 
 */
public class ThreadLocalCache extends DecoratorCache {

	@Override
	public <K, T> T get(K key) {
		T value = CacheThread.get(key);
		// A null entry is treated as a miss, so a value that is absent from the delegate is looked
		// up again on every call.
		if(value == null){
			value = super.get(key);
			CacheThread.put(key, value);
		}
		return value;
	}

	@Override
	public <K, T> Map<K, T> gets(List<K> keys) {
		Map<K, T> value = new HashMap<K, T>();
		List<K> nKeys = new ArrayList<K>();
		T v = null;
		for(K k : keys) {
			v = CacheThread.get(k);
			if(v == null) {
				nKeys.add(k);
			} else {
				value.put(k, v);
			}
		}
		// Only the keys missing from the thread map are sent to the delegate, in a single gets
		// call.
		Map<K, T> t = delegate.gets(nKeys);
		for(K k : nKeys) {
			value.put(k, t.get(k));
			CacheThread.put(k, t.get(k));
		}
		return value;
	}

	@Override
	protected <K, T> void putKey(K key) {
		// Removing rather than updating the entry makes the next read on this thread take the new
		// value from the delegate.
		CacheThread.remove(key);
	}

	@Override
	protected <K, T> void removeKey(K key) {
		CacheThread.remove(key);
	}

	@Override
	protected <K, T> void removeKeys(List<K> keys) {
		for(K k : keys){
			CacheThread.remove(k);
		}
	}

	@Override
	protected <K, T> void clearKeys() {
		List<K> keys = delegate.keys();
		for(K k : keys){
			CacheThread.remove(k);
		}
	}
	@Override
	protected <K, T> int keySize() {
		return delegate.size();
	}

}
