/*
 * Treats a page cache entry as in period while DateUtils.distance from now to its cache date, in
 * the Calendar unit constructors[0], does not exceed constructors[1].
 */
package com.mirevio.pdp.core.cache.page;

import com.mirevio.pdp.common.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * 单位缓存计划
 */
public class UnitCachePlot extends BasePageCachePlot {

	public static final int DAY = Calendar.DATE;

	public static final int HOUR = Calendar.HOUR_OF_DAY;

	public static final int MINUTE = Calendar.MINUTE;

	public UnitCachePlot(int[] constructors) {
		super(constructors);
	}

	@Override
	public boolean isPeriod(PageCache cacheObject) {
		// For example, {HOUR, 2} keeps an entry until the distance exceeds 2.
		if (constructors == null || constructors.length != 2 || constructors[1] < 1) {
			throw new IllegalArgumentException("cache params format is error");
		}
		if (DateUtils.distance(new Date(), cacheObject.getCacheDate(), constructors[0]) > constructors[1]) {
			return false;
		}
		return true;
	}

}
