package com.mirevio.pdp.core.cache;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;

/**
 * 缓存接口定义
 */
public interface BaseCache {

	/**
	 * 默认缓存大小
	 */
	public final static int DEFAULT_SIZE = 1024;

	/**
	 * 永不过期
	 */
	public final static int UNLIMITED_PERIOD = -1;

	/**
	 * 将一个对象放入缓存
	 * @param key 缓存对象的key
	 * @param value 缓存对象
	 * @param | K | T |
	 */
	<K, T> void put(K key, T value);

	/**
	 * 将一个对象放入缓存
	 * @param key 缓存对象的key
	 * @param value 缓存对象
	 * @param period 存活周期
	 * @param | K | T |
	 * @exception IllegalArgumentException 
	 */
	<K, T> void put(K key, T value, int period);

	/**
	 * 将一个对象放入缓存
	 * @param key 缓存对象的key
	 * @param value 缓存对象
	 * @param period 过期时间
	 * @param | K | T |
	 * @exception IllegalArgumentException 
	 */
	<K, T> void put(K key, T value, Date period);
	
	/**
	 * 获取缓存对象
	 * @param key
	 * @return
	 */
	<K, T> T get(K key);
	
	/**
	 * 根据key集合获取缓存对象
	 * @param keys
	 * @return
	 */
	<K, T> Map<K, T> gets(K ...keys);
	
	/**
	 * 根据key集合获取缓存对象
	 * @param keys
	 * @return
	 */
	<K, T> Map<K, T> gets(List<K> keys);
	
	/**
	 * 删除指定key的缓存对象
	 * @param key
	 */
	<K, T> void remove(K key);
	
	/**
	 * 删除指定key的缓存对象
	 * @param keys
	 */
	<K, T> void removes(K ...keys);
	
	/**
	 * 根据key集合删除缓存对象
	 * @param keys
	 */
	<K, T> void removes(List<K> keys);
	
	/**
	 * 获取缓存的大小
	 * @return
	 */
	<K, T> int size();
	
	/**
	 * 获取所有的缓存key
	 * @return
	 */
	<K, T> List<K> keys();
	
	/**
	 * 清楚所有缓存对象
	 */
	<K, T> void clear();
	
	/**
	 * 缓存区域
	 * @return
	 */
	<K, T> String region();
	
	/**
	 * 写锁
	 * @return
	 */
	Lock writeLock();
	
	/**
	 * 读锁
	 * @return
	 */
	Lock readLock();
	
}
