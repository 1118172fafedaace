package com.mirevio.pdp.core.cache;

import com.mirevio.pdp.common.utils.DateUtils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 对缓存执行方法的一些约束
 *
 * 主要是对过期时间参数的方法转换，对应于下面的接口
 *
 */
public abstract class AbstractCache implements BaseCache {

	/**
	 * 将一个对象放入缓存
	 * @param key 缓存对象的key
	 * @param value 缓存对象
	 * @param | K | T |
	 */
	@Override
	public <K, T> void put(K key, T value) {
		// 不过期
		this.put(key, value, BaseCache.UNLIMITED_PERIOD);
	}

	/**
	 * 将一个对象放入缓存
	 * @param key 缓存对象的key
	 * @param value 缓存对象
	 * @param period 过期时间
	 * @param | K | T |
	 */
	@Override
	public <K, T> void put(K key, T value, Date period) {
		// An absolute expiry becomes a distance from the server's current time and then goes
		// through the int-period overload.
		this.put(key, value,
				DateUtils.distance(period, DateUtils.getServerDate(), Calendar.SECOND));
	}


	/**
	 * 根据key集合获取缓存对象
	 * @param keys
	 * @return
	 */
	@Override
	public <K, T> Map<K, T> gets(K ... keys) {
		// A null varargs array gives an empty map instead of an exception.
		if (keys == null)
			return new HashMap<K, T>();
		return this.gets(Arrays.asList(keys));
	}

	/**
	 * 删除指定key的缓存对象
	 * @param keys
	 */
	@Override
	public <K, T> void removes(K ...keys) {
		// Null keys mean there is nothing to remove.
		if (keys == null)
			return;
		this.removes(Arrays.asList(keys));
	}

}
