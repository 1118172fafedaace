/*
 * Unit tests fixing how Condition.parseCondition reads expression strings and how set values are
 * converted. They cover single-value operators and type suffixes, the array, collection and
 * comma-string forms of IN and NOT IN, OR groups joined by "-", and the no-argument condition with
 * no columns. One check serializes a condition to JSON and looks for its columns, operator and
 * value.
 */
package com.mirevio.pdp.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mirevio.pdp.common.json.JsonUtils;
import com.mirevio.pdp.core.condition.Condition;
import com.mirevio.pdp.core.condition.SingleFieldCondition;
import com.mirevio.pdp.core.enums.Status;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class ConditionTest {

	/**
	 * Parses the expression and sets its value, the same order BaseBiz.findByIds uses.
	 */
	private static Condition parse(String expr, Object value) {
		Condition c = Condition.parseCondition(expr);
		c.setValue(value);
		return c;
	}

	@Test
	public void singleValueOperators() throws Exception {
		// Enum values come back as the constant name, and a single-value condition has no value
		// list.
		Condition c = parse("status_eq", Status.Normal);
		assertEquals(Arrays.asList("status"), c.getColumns());
		assertEquals("=", c.getOperator());
		assertFalse(c.isMultiValue());
		assertEquals("Normal", c.getValue());
		assertNull(c.getValues());

		// "=" works as an alias of eq, after which the string type token is stripped.
		c = parse("roleName_string_=", "r");
		assertEquals(Arrays.asList("roleName"), c.getColumns());
		assertEquals("=", c.getOperator());
		assertEquals("r", c.getValue());

		// With no suffix the whole expression is the column and the operator defaults to "=".
		c = parse("moduleName", "m");
		assertEquals(Arrays.asList("moduleName"), c.getColumns());
		assertEquals("=", c.getOperator());

		// With type int the string "1" becomes Integer 1 and an Integer 0 passes through; without
		// a type a Long 0 becomes "0".
		assertEquals(1, parse("upload_int_eq", "1").getValue());
		assertEquals(0, parse("deleted_int_eq", 0).getValue());
		assertEquals("0", parse("parentId_eq", 0L).getValue());

		// The JSON (part of the DAO cache key) carries every query-relevant field.
		String json = JsonUtils.getJsonValue(parse("createByName_nq", "administrator"));
		assertTrue(json, json.contains("\"columns\":[\"createByName\"]") && json.contains("\"operator\":\"<>\"")
				&& json.contains("\"value\":\"administrator\""));
	}

	@Test
	public void multiValueForms() {
		// A string array gives one value per element.
		Condition c = parse("id_in", new String[] { "1", "2" });
		assertTrue(c.isMultiValue());
		assertEquals("IN", c.getOperator());
		assertEquals(Arrays.asList("1", "2"), c.getValues());

		// A collection works the same way, and getValue is null for a multi-value operator.
		c = parse("roleId_nin", Arrays.asList("a", "b"));
		assertEquals("NOT IN", c.getOperator());
		assertEquals(Arrays.asList("a", "b"), c.getValues());
		assertNull(c.getValue());

		// A comma-separated string is split into separate values.
		assertEquals(Arrays.asList("u1", "u2"), parse("createBy_in", "u1,u2").getValues());

		// The alias prefix stays in the column, and the string type turns the Longs 3 and 4 into
		// "3" and "4".
		c = parse("mp.permissionId_string_in", Arrays.asList(3L, 4L));
		assertEquals(Arrays.asList("mp.permissionId"), c.getColumns());
		assertEquals(Arrays.asList("3", "4"), c.getValues());

		// An empty collection gives an empty list, not null.
		assertEquals(Collections.emptyList(), parse("globalId_in", Collections.emptyList()).getValues());
	}

	@Test
	public void orGroupAndMatchAll() {
		// Both members share the single value "x" and the last member's operator.
		Condition c = parse("code_string_eq-parentCode_string_eq", "x");
		assertEquals(Arrays.asList("code", "parentCode"), c.getColumns());
		assertEquals("=", c.getOperator());
		assertEquals("x", c.getValue());

		// A condition made with the no-argument constructor has no columns.
		assertTrue(new SingleFieldCondition().getColumns().isEmpty());
	}
}
