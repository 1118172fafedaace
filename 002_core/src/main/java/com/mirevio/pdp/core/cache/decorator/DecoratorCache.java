/*
 * Base for cache decorators. Reads, keys, region and locks pass straight to the wrapped delegate.
 * put, remove and removes call an abstract key hook before the delegate, and clear calls its hook
 * afterwards, so a subclass can keep its own key bookkeeping in step. size comes from the
 * subclass's keySize.
 */
package com.mirevio.pdp.core.cache.decorator;

import com.mirevio.pdp.core.cache.AbstractCache;
import com.mirevio.pdp.core.cache.BaseCache;

import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;

/**
 * 装饰类缓存基类
 * 
 */
public abstract class DecoratorCache extends AbstractCache {

	/**
	 * 被代理的缓存
	 */
	protected BaseCache delegate;

	public <T extends BaseCache> T delegate() {
		return (T) delegate;
	}
	/**
	 * 在Cache树根节点要使用的方法
	 * @param key
	 */
	protected abstract <K, T> void putKey(K key);

	protected abstract <K, T> void removeKey(K key);
	
	protected abstract <K, T> void removeKeys(List<K> keys);

	protected abstract <K, T> void clearKeys();
	
	protected abstract <K, T> int keySize();
	
	/*
	 * 使用委托缓存的方法
	 */
	
	public <K, T> void put(K key, T value, int period) {
		// The hook runs before the delegate write, so a subclass can evict another key before this
		// one is stored.
		putKey(key);
		delegate.put(key, value, period);
	}

	@Override
	public <K, T> T get(K key) {
		return delegate.get(key);
	}
	
	@Override
	public <K, T> Map<K, T> gets(List<K> keys) {
		return delegate.gets(keys);
	}

	public <K, T> void remove(K key) {
		removeKey(key);
		delegate.remove(key);
	}

	public <K, T> void removes(List<K> keys) {
		removeKeys(keys);
		delegate.removes(keys);
	}

	
	@Override
	public <K, T> List<K> keys() {
		return delegate.keys();
	}

	@Override
	public int size() {
		return keySize();
	}

	@Override
	public void clear() {
		// The delegate is emptied first, and then the subclass drops whatever keys it tracks.
		delegate.clear();
		clearKeys();
	}

	@Override
	public String region() {
		return delegate.region();
	}

	/*
	 * 此处使用委托的锁，代理自身不使用锁
	 */
	
	public Lock writeLock() {
		// Handing out the delegate's locks makes every layer of a decorator chain share one lock.
		return delegate.writeLock();
	}

	public Lock readLock() {
		return delegate.readLock();
	}
}
