/*
 * Reads HTTP request parameters as typed values. getValue trims and turns missing or blank
 * parameters into null, and the readers convert only what remains, so blank input gives null while
 * malformed input throws.
 */
package com.mirevio.pdp.core.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * 请求参数转换, 参数不存在或为空白时返回 null
 */
public class RequestUtils {

	private static String getValue(HttpServletRequest request, String name) {
		String value = request.getParameter(name);
		// Trimming here lets " 12 " parse as 12.
		return value == null || value.trim().isEmpty() ? null : value.trim();
	}

	public static Integer getInteger(HttpServletRequest request, String name) {
		String value = getValue(request, name);
		// Integer.valueOf throws NumberFormatException for text such as "abc".
		return value == null ? null : Integer.valueOf(value);
	}

	public static Long getLong(HttpServletRequest request, String name) {
		String value = getValue(request, name);
		return value == null ? null : Long.valueOf(value);
	}

	public static Float getFloat(HttpServletRequest request, String name) {
		String value = getValue(request, name);
		return value == null ? null : Float.valueOf(value);
	}

	/**
	 * yyyy-MM-dd 格式的日期
	 */
	public static Date getDate(HttpServletRequest request, String name) {
		String value = getValue(request, name);
		try {
			// A new SimpleDateFormat each call, as the class is not thread-safe to share.
			return value == null ? null : new SimpleDateFormat("yyyy-MM-dd").parse(value);
		} catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static String[] getArray(HttpServletRequest request, String name) {
		// Raw values with no trimming or blank filtering; null when the parameter is absent.
		return request.getParameterValues(name);
	}

	/**
	 * 多个同名参数或逗号分隔的 id
	 */
	public static List<Long> getIds(HttpServletRequest request, String name) {
		String[] values = request.getParameterValues(name);
		// An absent parameter gives null, not an empty list.
		if (values == null) {
			return null;
		}
		List<Long> ids = new ArrayList<Long>();
		for (String value : values) {
			// Both forms combine, so id=1,2&id=3 gives [1, 2, 3], and blank pieces such as the
			// trailing one in "1," are skipped.
			for (String id : value.split(",")) {
				if (!id.trim().isEmpty()) {
					ids.add(Long.valueOf(id.trim()));
				}
			}
		}
		return ids;
	}
}
