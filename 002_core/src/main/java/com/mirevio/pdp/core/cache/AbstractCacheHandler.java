/*
 * Holds the method-name prefixes that cache handlers use to classify DAO calls. They match the
 * BaseDao method names, and handleCache is left to subclasses.
 */
package com.mirevio.pdp.core.cache;

/**
 * 缓存处理器
 */
public abstract class AbstractCacheHandler implements CacheHandler {
	
	
	/**
	 * 必须 find 打头的才可以
	 */
	public final static String METHOD_TYPE_FIND = "find";
	
	/**
	 * deleteById and deleteByIds also start with delete, and updateBatch starts with update. A
	 * prefix test must therefore try the longer names first to tell them apart.
	 */
	public final static String METHOD_TYPE_ADD = "add";
	public final static String METHOD_TYPE_DELETE = "delete";
	public final static String METHOD_TYPE_UPDATE = "update";
	
	/**
	 * 必须是以这几个词打头,并且参数只能是个一String对象
	 */
	public final static String METHOD_TYPE_DELETE_BY_ID = "deleteById";
	
	/**
	 * 必须是以这几个词打头，并且参数只能是个一个任意对象
	 */
	
	public final static String METHOD_TYPE_DELETE_BY_ENTITY = "delete"; //前面已经有了
	/**
	 * This name also starts with deleteById, so it has to be tested before that constant.
	 */
	public final static String METHOD_TYPE_DELETE_BY_IDS = "deleteByIds"; //参数是一个List<String>
	
	/**
	 * 只能是这个词，并且参数只能是一个String
	 */
	public final static String METHOD_TYPE_FIND_BY_ID = "findById";
	
	/***
	 * 必须是以这几个词打头,，并且参数只能是一个任意对象
	 */
	public final static String METHOD_TYPE_UPDATE_BY_ENTITY = "update"; //前面已经有了
	public final static String METHOD_TYPE_UPDATE_BY_BATCH="updateBatch";

}
