/*
 * Exposes a logical-delete flag; the DAO add advice resets it to DELETE_FALSE before each insert.
 */
package com.mirevio.pdp.core.model;

/**
 * 逻辑删除标记<br>
 * 1:删除 0:未删除
 */
public interface Deleted {

	public final static Integer DELETE_TRUE = 1;
	public final static Integer DELETE_FALSE = 0;

	public Integer getDeleted();

	public void setDeleted(Integer deleted);

}
