package com.mirevio.pdp.core.condition;

import java.io.Serializable;
import java.util.List;

/**
 * 查询条件.
 * parseCondition 解析 "[alias.]property[_type][_op]": type 为 string 或 int, op 为 eq、=、nq、in、nin(缺省 eq);
 * 用 "-" 连接的多个字段组成共用一个值的 OR 组. 下列 getter 供 SQL 片段读取, 其 JSON 也是 DAO 缓存 key 的一部分.
 */
public abstract class Condition implements Serializable {

	private static final long serialVersionUID = 1L;

	public static Condition parseCondition(String expr) {
		return new SingleFieldCondition(expr);
	}

	public abstract void setValue(Object value);

	/**
	 * 每个 OR 成员的列名(含别名), 无条件时为空列表
	 */
	public abstract List<String> getColumns();

	/**
	 * SQL 操作符: =, &lt;&gt;, IN, NOT IN
	 */
	public abstract String getOperator();

	/**
	 * IN / NOT IN 时为 true
	 */
	public abstract boolean isMultiValue();

	/**
	 * 单值(已转换类型: 枚举为常量名, int 类型为数字)
	 */
	public abstract Object getValue();

	/**
	 * IN / NOT IN 的值列表(数组、集合或逗号分隔的字符串)
	 */
	public abstract List<Object> getValues();
}
