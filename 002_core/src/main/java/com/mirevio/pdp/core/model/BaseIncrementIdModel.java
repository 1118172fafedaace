package com.mirevio.pdp.core.model;

import java.io.Serializable;

/**
 * 实体基类: 主键 id 为 32 位 UUID 字符串
 */
public class BaseIncrementIdModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
