/*
 * Query condition built from an expression such as "mp.permissionId_string_in", or an OR group of
 * such members joined by "-". The constructor splits each member on "_", strips a trailing
 * operator token and then a type token, and rejoins the rest as the column name. The value set
 * later is converted on read, by getValue for single-value operators and getValues for IN and NOT
 * IN, both through typed.
 */
package com.mirevio.pdp.core.condition;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 单字段条件(或共用一个值的 OR 字段组). 无参构造的条件没有列, 匹配全部记录.
 */
public class SingleFieldCondition extends Condition {

	private static final long serialVersionUID = 1L;

	/**
	 * Operator tokens mapped to SQL; any token not listed here stays part of the column name.
	 */
	private static final Map<String, String> OPERATORS = new HashMap<String, String>();

	static {
		OPERATORS.put("eq", "=");
		OPERATORS.put("=", "=");
		OPERATORS.put("nq", "<>");
		OPERATORS.put("in", "IN");
		OPERATORS.put("nin", "NOT IN");
	}

	private final List<String> columns = new ArrayList<String>();

	private String operator = "=";

	private String type;

	private Object value;

	public SingleFieldCondition() {
	}

	SingleFieldCondition(String expr) {
		// Each "-" member adds one column; operator and type are reset for each member, so the
		// last member's operator and type apply to the whole group.
		for (String member : expr.split("-")) {
			List<String> parts = new ArrayList<String>(Arrays.asList(member.split("_")));
			String op = OPERATORS.get(parts.get(parts.size() - 1));
			operator = "=";
			// The size check keeps a bare name such as "in" as a column rather than an operator.
			if (op != null && parts.size() > 1) {
				operator = op;
				parts.remove(parts.size() - 1);
			}
			String last = parts.get(parts.size() - 1);
			type = null;
			// For "roleName_string_=" the "=" goes first, then "string", leaving column
			// "roleName"; "upload_int_eq" leaves "upload" with type int.
			if (parts.size() > 1 && ("string".equals(last) || "int".equals(last))) {
				type = last;
				parts.remove(parts.size() - 1);
			}
			// Remaining parts are rejoined with "_", so "create_by_eq" yields column "create_by".
			StringBuilder column = new StringBuilder(parts.get(0));
			for (int i = 1; i < parts.size(); i++) {
				column.append('_').append(parts.get(i));
			}
			columns.add(column.toString());
		}
	}

	@Override
	public void setValue(Object value) {
		this.value = value;
	}

	@Override
	public List<String> getColumns() {
		return columns;
	}

	@Override
	public String getOperator() {
		return operator;
	}

	@Override
	public boolean isMultiValue() {
		return "IN".equals(operator) || "NOT IN".equals(operator);
	}

	@Override
	public Object getValue() {
		// Null for IN and NOT IN, whose values are read through getValues.
		return isMultiValue() ? null : typed(value);
	}

	@Override
	public List<Object> getValues() {
		if (!isMultiValue()) {
			return null;
		}
		List<Object> values = new ArrayList<Object>();
		// A string is split on commas, so "u1,u2" gives ["u1", "u2"].
		if (value instanceof String) {
			for (String s : ((String) value).split(",")) {
				values.add(typed(s));
			}
		} else if (value instanceof Collection) {
			for (Object o : (Collection<?>) value) {
				values.add(typed(o));
			}
		} else if (value != null && value.getClass().isArray()) {
			for (int i = 0; i < Array.getLength(value); i++) {
				values.add(typed(Array.get(value, i)));
			}
		} else if (value != null) {
			values.add(typed(value));
		}
		return values;
	}

	private Object typed(Object v) {
		// Enums become their constant name whatever the type, so Status.Normal gives "Normal".
		if (v instanceof Enum) {
			return ((Enum<?>) v).name();
		}
		if ("int".equals(type) && v instanceof String) {
			// With type int, the string " 1" parses to Integer 1 and a number beyond int range
			// stays a Long; non-numeric text throws NumberFormatException.
			long l = Long.parseLong(((String) v).trim());
			return l == (int) l ? (Object) Integer.valueOf((int) l) : Long.valueOf(l);
		}
		// Non-string values of type int pass through unchanged; otherwise each non-null value
		// becomes its string form, so 0L gives "0".
		return "int".equals(type) || v == null ? v : String.valueOf(v);
	}
}
