/*
 * Carries the data module name that BranchDbStrategy routes by, along with a mutable map from
 * strings to annotations that getMethods hands out directly.
 */
package com.mirevio.pdp.db.partition;

import java.lang.annotation.Annotation;
import java.util.HashMap;
import java.util.Map;

public class ModuleStructure {

	private String dbModule = null;// 获取数据模块名称
	private Map<String, Annotation> methods = new HashMap<String, Annotation>();

	public Map<String, Annotation> getMethods() {
		return methods;
	}

	public String getDbModule() {
		return dbModule;
	}

	public void setDbModule(String dbModule) {
		this.dbModule = dbModule;
	}

}
