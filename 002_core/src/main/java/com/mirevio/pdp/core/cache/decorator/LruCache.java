package com.mirevio.pdp.core.cache.decorator;

import com.mirevio.pdp.core.cache.BaseCache;
import com.mirevio.pdp.core.cache.ExtendedCacheHelper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * LRU缓存方式（Least Recently Used 近期最少使用算法）
 * 
 */
public class LruCache extends DecoratorCache {

	/** 最大缓存大小 */
	protected static final int DEFAULT_LIMIT_SIZE = 1024 * 10;
	/**
	 * All LruCache instances share one key cache, with one key map per region.
	 */
	private static final String CACHE_KEY = new StringBuilder().append(LruCache.class.getName()).append("cache-keys").toString();
	private static final String LINKED_CACHE_KEY = "cache-keys";
	private static BaseCache keyCache = null;
	//设置缓存拥有的key数量  
    private int size;  
    
	/**
	 * 只能在构建时初始化
	 * @param cache 装饰的根缓存
	 */
	public LruCache(BaseCache cache) {
		this(cache, DEFAULT_LIMIT_SIZE);
	}

	public LruCache(BaseCache cache, int size) {
		this.delegate = cache;
		this.size = size;
		if(keyCache == null) {
			synchronized (FifoCache.class) {
				if(keyCache == null) {
					keyCache = ExtendedCacheHelper.newCache(CACHE_KEY);
				}
			}
		}
	}
	
	private <K, T> LinkedHashMap<K, K> getKeys() {
		LinkedHashMap<K, K> keys = (LinkedHashMap<K, K>) keyCache.get(new StringBuilder().append(this.region()).append(LINKED_CACHE_KEY).toString());
		if(keys == null) {
			// Access order: put and get move a key to the end, so the first key is the least
			// recently used one. The map is shared by every LruCache over the region.
			keys = new LinkedHashMap<K, K>(16, 0.75f, true);
			keyCache.put(new StringBuilder().append(this.region()).append(LINKED_CACHE_KEY).toString(), keys);
		}
		return keys;
	}
	
	private <K, T> void setKeys(LinkedHashMap<K, K> keys) {
		keyCache.put(new StringBuilder().append(this.region()).append(LINKED_CACHE_KEY).toString(), keys);
	}

	@Override
	protected <K, T> void putKey(K key) {
		LinkedHashMap<K, K> keys = getKeys();
		keys.put(key, key);
		if(keys.size() > this.size){//如果有淘汰的老key,就在缓存层面进行删除，否则不需要删除
			// This instance drops the least recently used key from the map and its value from the
			// delegate.
			this.remove(keys.keySet().iterator().next());
		}
		setKeys(keys);
	}

	@Override
	public <K, T> T get(K key) {
		// A read counts as a use of the key.
		getKeys().get(key);
		return super.get(key);
	}

	@Override
	public <K, T> Map<K, T> gets(List<K> keys) {
		LinkedHashMap<K, K> order = getKeys();
		for(K key : keys) {
			order.get(key);
		}
		return super.gets(keys);
	}

	@Override
	protected <K, T> void removeKey(K key) {
		LinkedHashMap<K, K> keys = getKeys();
		keys.remove(key);
		setKeys(keys);
	}

	@Override
	protected <K, T> void removeKeys(List<K> list) {
		LinkedHashMap<K, K> keys = getKeys();
		for(K key : list) {
			keys.remove(key);
		}
		setKeys(keys);
	}

	@Override
	protected <K, T> void clearKeys() {
		LinkedHashMap<K, K> keys = getKeys();
		keys.clear();
		setKeys(keys);
	}

	@Override
	protected <K, T> int keySize() {
		LinkedHashMap<K, K> keys = getKeys();
		return keys.size();
	}
}
