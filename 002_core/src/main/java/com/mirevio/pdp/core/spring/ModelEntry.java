/*
 * Immutable key and value pair for one view model entry, fixed at construction.
 */
package com.mirevio.pdp.core.spring;

/**
 * 视图模型中的一个键值对
 */
public class ModelEntry {

	private final String key;

	private final Object value;

	public ModelEntry(String key, Object value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public Object getValue() {
		return value;
	}
}
