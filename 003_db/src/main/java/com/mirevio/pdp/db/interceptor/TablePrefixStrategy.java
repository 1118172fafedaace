/*
 * Holds the logic shared by the table-prefix interceptors. interceptHandler decides whether a
 * statement is rewritten, passes its SQL to the subclass's handlerSql, and proceeds with a
 * MappedStatement copied around the new SQL. setTableName applies the prefix from the table.prefix
 * setting in the way the db.dialect setting calls for. Both settings are read through
 * AppConfigUtils on every call rather than being stored.
 */
package com.mirevio.pdp.db.interceptor;

import com.mirevio.pdp.common.utils.StringUtil;
import com.mirevio.pdp.core.utils.AppConfigUtils;
import com.mirevio.pdp.db.partition.DBConstant;

import net.sf.jsqlparser.JSQLParserException;

import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.plugin.Invocation;

/**
 * 功能描述：表前缀拦截器.<br/>
 * 可以根据一定的策略的增加指定的前缀
 */
public abstract class TablePrefixStrategy {

	protected static final String TABLE_PREFIX = "table.prefix";

	/**
	 * 功能描述：拦截指定的sql语句，增加指定的表前缀.<br/>
	 * @param invocation
	 * @return
	 * @throws Throwable
	 */
	protected Object interceptHandler(Invocation invocation)
			throws Throwable {

		// Rewriting is skipped only when the dialect is not oracle and no prefix is set; under
		// oracle every statement is rewritten, even with an empty prefix, which still upper-cases
		// and quotes each table name.
		if (!"oracle".equalsIgnoreCase(AppConfigUtils.get(DBConstant.DB_DIALECT))
				&& !tablePrefixEnable()) {
			return invocation.proceed();
		}

		MappedStatement mappedStatement = (MappedStatement) invocation.getArgs()[0];

		Object parameter = invocation.getArgs()[1];
		BoundSql boundSql = mappedStatement.getBoundSql(parameter);

		// With no SQL the invocation never proceeds, and null goes back to the caller.
		if (boundSql == null || StringUtil.isEmpty(boundSql.getSql())) {
			return null;
		}
		String newSql = handlerSql(boundSql.getSql());
		PaginationInterceptor.BoundSqlWrapper newBoundSql = new PaginationInterceptor.BoundSqlWrapper(boundSql, newSql,
				mappedStatement.getConfiguration());
		MappedStatement newMs = QueryIntercepterUtils.copyFromMappedStatement(mappedStatement,
				new PaginationInterceptor.BoundSqlSqlSource(newBoundSql));

		// 把新的查询放到statement里
		invocation.getArgs()[0] = newMs;

		return invocation.proceed();
	}

	/**
	 * 功能描述：判断表前缀功能是否启动.<br/>
	 * 
	 * @return 如果返回true，表示启动，否则不启动
	 */
	protected Boolean tablePrefixEnable() {
		// A prefix counts as enabled as soon as table.prefix holds any non-empty text.
		if (StringUtil.isEmpty(getTablePrefix())) {
			return false;
		}
		return true;
	}

	/**
	 * 功能描述：获取表前缀名字.<br/>
	 * 
	 * @return 返回表前缀名字
	 */
	protected String getTablePrefix() {
		String tablePrefix = AppConfigUtils.get(TABLE_PREFIX);
		if (!StringUtil.isEmpty(tablePrefix)) {
			return tablePrefix;
		} else {
			return "";
		}
	}

	/**
	 * 功能描述：设置表名前缀.<br/>
	 * @param tableName
	 * @return
	 */
	protected String setTableName(String tableName) {

		if ("oracle".equalsIgnoreCase(AppConfigUtils.get(DBConstant.DB_DIALECT))) {
			// Under oracle the name is upper-cased, stripped of double quotes and quoted again
			// after the prefix, so "Role" with prefix PPM_ becomes "PPM_ROLE".
			tableName = new StringBuilder("\"").append(getTablePrefix()).append(tableName.toUpperCase().replace("\"", ""))
					.append("\"").toString();
		} else {
			// Other dialects keep case, and a quoted name gets the prefix inside its quotes. For
			// example, Role becomes PPM_Role and `Role` becomes `PPM_Role`.
			int quote = tableName.startsWith("`") || tableName.startsWith("\"") ? 1 : 0;
			tableName = new StringBuilder(tableName).insert(quote, getTablePrefix()).toString();
		}
		return tableName;
	}
	
	/**
	 * Takes the bound SQL text and returns the text to run in its place; a parse failure
	 * propagates out of interceptHandler.
	 */
	protected abstract String handlerSql(String sql) throws JSQLParserException;

}
