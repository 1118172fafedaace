package com.mirevio.pdp.core.cache.impl;

/**
 * 区缓存模型
 */
public class RegionCache {

}
