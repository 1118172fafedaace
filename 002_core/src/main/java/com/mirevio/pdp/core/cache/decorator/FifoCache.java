/*
 * Decorator that bounds a region to a key limit by evicting the oldest put key. The put order is a
 * LinkedList held in a static key cache under "<region>cache-keys", so all FifoCache instances
 * over the same region share one order. The key hooks update that list before the delegate is
 * written, and size counts the tracked keys.
 */
package com.mirevio.pdp.core.cache.decorator;

import com.mirevio.pdp.core.cache.BaseCache;
import com.mirevio.pdp.core.cache.ExtendedCacheHelper;

import java.util.LinkedList;
import java.util.List;

/**
 * FIFO缓存方式（First in First Out 先进先出算法）
 * 
 */
public class FifoCache extends DecoratorCache {

	/** 最大缓存大小 */
	protected static final int DEFAULT_LIMIT_SIZE = 1024 * 10;
	private static final String CACHE_KEY = new StringBuilder().append(FifoCache.class.getName()).append("cache-keys").toString();
	private static final String LINKED_CACHE_KEY = "cache-keys";
	/**
	 * Created once on the first construction and then shared by all instances.
	 */
	private static BaseCache keyCache = null;
	//设置缓存拥有的key数量  
    protected int size;  
    
	/**
	 * 只能在构建时初始化
	 * @param cache 装饰的根缓存
	 */
	public FifoCache(BaseCache cache) {
		this(cache, DEFAULT_LIMIT_SIZE);
	}

	public FifoCache(BaseCache cache, int size) {
		this.delegate = cache;
		this.size = size;
		// Double-checked under the class lock so that concurrent first constructions create only
		// one key cache.
		if(keyCache == null) {
			synchronized (FifoCache.class) {
				if(keyCache == null) {
					keyCache = ExtendedCacheHelper.newCache(CACHE_KEY);
				}
			}
		}
	}
	
	private <K, T> LinkedList<K> getKeys() {
		LinkedList<K> keys = (LinkedList<K>) keyCache.get(new StringBuilder().append(this.region()).append(LINKED_CACHE_KEY).toString());
		// The first use for a region stores an empty list so that later calls find it.
		if(keys == null) {
			keys = new LinkedList<K>();
			keyCache.put(new StringBuilder().append(this.region()).append(LINKED_CACHE_KEY).toString(), keys);
		}
		return keys;
	}
	
	private <K, T> void setKeys(LinkedList<K> keys) {
		keyCache.put(new StringBuilder().append(this.region()).append(LINKED_CACHE_KEY).toString(), keys);
	}

	@Override
	protected <K, T> void putKey(K key) {
		LinkedList<K> keys = getKeys();
		// A key put again leaves its old place and is appended as the newest.
		keys.remove(key);
		// At the limit, the first (oldest) key is evicted through remove, which drops its value
		// from the delegate as well. With a limit of 2 and order [a,b], putting c evicts a.
		if(keys.size() >= this.size) {
			remove(keys.getFirst());
		}
		keys.addLast(key);
		setKeys(keys);
	}

	@Override
	protected <K, T> void removeKey(K key) {
		LinkedList<K> keys = getKeys();
		keys.remove(key);
		setKeys(keys);
	}

	@Override
	protected <K, T> void removeKeys(List<K> list) {
		LinkedList<K> keys = getKeys();
		for(K key : list) {
			keys.remove(key);
		}
		setKeys(keys);
	}

	@Override
	protected <K, T> void clearKeys() {
		LinkedList<K> keys = getKeys();
		keys.clear();
		setKeys(keys);
	}

	@Override
	protected <K, T> int keySize() {
		// Counts the keys tracked by this decorator rather than the entries in the delegate.
		LinkedList<K> keys = getKeys();
		return keys.size();
	}
}
