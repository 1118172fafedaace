package com.mirevio.pdp.core.utils;

import com.mirevio.pdp.core.model.BaseIncrementIdModel;

/**
 * Object 辅助类
 */
public class ObjectUtils {
	/**
	 * 为空的判断
	 * @param o
	 * @return
	 */
	public static boolean isEmpty(Object o) {
		// Only null counts as empty; an empty string or collection does not.
		if (o == null) {
			return true;
		}else{
			return false;
		}
	}

	/**
	 * ID为空的判断
	 * @param id
	 * @return
	 */
	public static boolean isEmptyId(Long id) {
		// Zero and negative ids also count as empty.
		if (id == null || id <= 0) {
			return true;
		}else{
			return false;
		}

	}
	
	/**
	 * ID为空的判断
	 * @param model
	 * @return
	 */
	public static boolean isEmptyId(BaseIncrementIdModel model) {
		// The literal text "null" also counts as no id.
		if (model == null || model.getId()==null || model.getId().equals("null")) {
			return true;
		}else{
			return false;
		}

	}
}
