/*
 * Tracks which page to show, the page size and the total count, starting at page 1 of 10 rows.
 * getFirstResult turns the page number into a zero-based row offset, and getPageList pages an
 * in-memory list after recording its size as the total.
 */
package com.mirevio.pdp.core.condition;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 分页信息, 页码从 1 开始.
 */
public class Pagination implements Serializable {

	private static final long serialVersionUID = 1L;

	private int currentPage = 1;

	private int pageSize = 10;

	private int totalCount;

	public void init(int totalCount, int pageSize) {
		// Keeps the current page as it is.
		init(totalCount, pageSize, currentPage);
	}

	public void init(int totalCount, int pageSize, int currentPage) {
		this.totalCount = totalCount;
		this.pageSize = pageSize;
		this.currentPage = currentPage;
	}

	/**
	 * 当前页第一条记录的下标
	 */
	public int getFirstResult() {
		// Page 3 with pageSize 10 gives (3 - 1) * 10 = 20, the 21st row.
		return (currentPage - 1) * pageSize;
	}

	/**
	 * 按总数初始化后返回当前页的记录
	 */
	public <E> List<E> getPageList(List<E> all) {
		init(all.size(), pageSize);
		// Clamping to the size means a page past the end, such as page 5 of a 12-item list with
		// size 10, gives an empty list instead of an exception.
		int from = Math.min(getFirstResult(), all.size());
		// Copying detaches the result from the subList view of all.
		return new ArrayList<E>(all.subList(from, Math.min(from + pageSize, all.size())));
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getTotalCount() {
		return totalCount;
	}
}
