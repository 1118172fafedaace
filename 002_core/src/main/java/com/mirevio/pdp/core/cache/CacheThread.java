/*
 * Keeps a separate HashMap for each thread behind static put, get, remove and clear. Values stored
 * on one thread are invisible to other threads, and they stay until that same thread removes them
 * or clears the map.
 */
package com.mirevio.pdp.core.cache;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 基于线程的缓存
 * 
 */
public class CacheThread implements Serializable{

	private static final long serialVersionUID = 1070303918624355123L;
	private static final int DEFAULT_SIZE = 256;
	
	private  static final ThreadLocal<Map<Object, Object>> caches = new ThreadLocal<Map<Object, Object>>(){
        @Override
        protected Map<Object, Object> initialValue() {  
            // Each thread gets its map the first time it touches the cache, sized for 256 entries
            // before resizing.
            return new HashMap<Object, Object>(DEFAULT_SIZE);   
        }  
	};
	
	public static void put(Object key, Object value){
		 caches.get().put(key, value);
	}
	
	@SuppressWarnings("unchecked")
	public static <T> T get(Object key){
		 // The unchecked cast fails at the caller's assignment, not here, when the stored type
		 // does not match.
		 return (T) caches.get().get(key);
	}

	@SuppressWarnings("unchecked")
	public static <T> T remove(Object key){
		 return (T) caches.get().remove(key);
	}

	public static void clear(){
		 caches.get().clear();
	}
}
