/*
 * Keeps cache entries in an in-memory HashMap, wrapping each value in a CacheObject with its
 * period. Expired entries are dropped lazily, only when read through getCacheObject. Each instance
 * also hands out one read-write lock and reports the region name given at construction.
 */
package com.mirevio.pdp.core.cache.impl;

import com.mirevio.pdp.core.cache.AbstractCache;
import com.mirevio.pdp.core.cache.CacheObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 简单缓存模型
 */
public class SimpleCache extends AbstractCache {

	private Map<Serializable, CacheObject<?>> caches = new HashMap<Serializable, CacheObject<?>>(DEFAULT_SIZE);

	/**
	 * Shared by writeLock and readLock; none of the map operations in this class acquire it
	 * themselves.
	 */
	protected ReadWriteLock lock = new ReentrantReadWriteLock();

	protected String region;

	public SimpleCache(String region) {
		this.region = region;
	}

	@Override
	public <K, T> void put(K key, T value, int period) {
		// The key is cast to Serializable, so a key of any other type fails here with
		// ClassCastException.
		caches.put((Serializable) key, newCacheObject(value, period));
	}

	@SuppressWarnings("unchecked")
	private <K, T> CacheObject<T> getCacheObject(K key) {
		CacheObject<T> value = (CacheObject<T>) caches.get(key);
		// An entry that reports itself invalid is removed on this read, so size and keys can still
		// count expired entries that have not been read since.
		if (value != null && !value.isValid()) {
			caches.remove(key);
			value = null;
		}
		return value;
	}

	@Override
	public <K, T> T get(K key) {
		return getByCacheObject(getCacheObject(key));
	}

	@Override
	public <K, T> Map<K, T> gets(List<K> keys) {
		// Duplicate keys collapse in the set, and a missing or expired key still appears in the
		// result, mapped to null.
		Set<K> sets = new HashSet<K>(keys);
		Map<K, T> result = new HashMap<K, T>();
		for (K s : sets) {
			result.put(s, this.<K, T> getByCacheObject(getCacheObject(s)));
		}
		return result;
	}

	@Override
	public <K, T> void remove(K key) {
		caches.remove(key);
	}

	@Override
	public <K, T> void removes(List<K> keys) {
		for (K key : keys) {
			caches.remove(key);
		}
	}

	@Override
	public int size() {
		return caches.size();
	}

	@SuppressWarnings("unchecked")
	@Override
	public <K, T> List<K> keys() {
		// The keys are copied into a new list, so later cache changes do not alter the returned
		// list.
		List<K> keys = new ArrayList<K>(caches.size());
		keys.addAll((Collection<K>) caches.keySet());
		return keys;
	}

	@Override
	public void clear() {
		caches.clear();
	}

	@Override
	public String region() {
		return region;
	}

	@Override
	public Lock writeLock() {
		return lock.writeLock();
	}

	@Override
	public Lock readLock() {
		return lock.readLock();
	}

	protected <K, T> CacheObject<T> newCacheObject(T value, int period) {
		return new CacheObject<T>(value, period);
	}

	protected <K, T> CacheObject<T> newCacheObject(T value, Date period) {
		return new CacheObject<T>(value, period);
	}

	protected <K, T> T getByCacheObject(CacheObject<T> cacheObject) {
		if (cacheObject == null) {
			return null;
		}
		return cacheObject.getValue();
	}
}
