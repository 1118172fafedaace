/*
 * Wraps a cached value with an optional expiry instant, and isValid compares that instant with the
 * server date so callers can tell a live entry from a stale one.
 */
package com.mirevio.pdp.core.cache;

import com.mirevio.pdp.common.utils.DateUtils;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public class CacheObject<T> implements Serializable {

	private static final long serialVersionUID = -1906448997780272213L;

	private T value;
	
	/**
	 * 过期时间，为空表示永不过期
	 */
	private Date period;

	public CacheObject(T value) {
		this.value = value;
	}
	
	public CacheObject(T value,int period) {
		this.value = value;
		// A negative period leaves the entry with no expiry. Zero sets the expiry to the current
		// instant, so the entry already reads as expired.
		if(period > -1){
			this.period = DateUtils.addByCurrent(Calendar.SECOND, period);
		}
	}

	public CacheObject(T value,Date period) {
		this.value = value;
		this.period = period;
	}
	
	public T getValue() {
		return value;
	}
	
	public boolean isValid(){
		//为空表示永不过期
		if(period == null){
			return true;
		}
		
		// The comparison is strictly later than now, so an entry that has reached its expiry
		// instant is already invalid.
		if(period.compareTo(DateUtils.getServerDate()) > 0){
			return true;
		}
		return false;
	}

}
