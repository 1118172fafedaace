/*
 * Bundles a list page's paging and conditions; both start non-null and the getters return the live
 * objects to fill in place.
 */
package com.mirevio.pdp.core.condition;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表页查询参数: 分页和查询条件
 */
public class ListPageQuery {

	private Pagination pagination = new Pagination();

	private List<Condition> conditions = new ArrayList<Condition>();

	public Pagination getPagination() {
		return pagination;
	}

	public List<Condition> getConditions() {
		return conditions;
	}
}
