/*
 * Collects the string ids of a list of BaseIncrementIdModel objects. One method keeps input order
 * and duplicates; the other returns each distinct id once.
 */
package com.mirevio.pdp.core.utils;

import com.google.common.collect.Lists;
import com.mirevio.pdp.common.utils.CollectionUtil;
import com.mirevio.pdp.core.model.BaseIncrementIdModel;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ECollectionUtil extends CollectionUtil {
	/**
	 * 取longId拼成集合
	 * 
	 * @param list
	 * @return
	 */
	public static List<String> toLongIdList(List<? extends BaseIncrementIdModel> list) {
		List<String> idList = Lists.newArrayList();
		// A null list throws, and null ids are kept as entries.
		for (BaseIncrementIdModel baseModel : list) {
			idList.add(baseModel.getId());
		}
		return idList;
	}

	/**
	 * 取longId拼成id集合，同时忽略重复的long id 即返回的集合是去重过的
	 * 
	 * @param list
	 * @return
	 */
	public static List<String> toLongIdListIgnoreRepeat(List<? extends BaseIncrementIdModel> list) {
		List<String> idList = Lists.newArrayList();
		// The HashSet drops repeats, but the result follows hash order, not input order. Example:
		// ids "3", "1", "3" give two entries in unspecified order.
		Set<String> sets = new HashSet<String>();
		for (BaseIncrementIdModel baseModel : list) {
			sets.add(baseModel.getId());
		}
		idList.addAll(sets);
		return idList;
	}
}
