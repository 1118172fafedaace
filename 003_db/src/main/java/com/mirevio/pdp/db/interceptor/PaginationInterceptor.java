/*
 * Pages any Executor.query call whose Map parameter holds a Pagination. intercept counts the rows
 * of the statement's bound SQL on the executor's own connection and stores the total in the
 * Pagination, then wraps the same SQL in the configured dialect's paging form. BoundSqlWrapper
 * carries the original mappings and foreach values over to each rewritten SQL and appends the page
 * bounds as extra ? parameters. BoundSqlSqlSource and QueryIntercepterUtils place that BoundSql in
 * a copy of the MappedStatement for proceed.
 */
package com.mirevio.pdp.db.interceptor;

import com.mirevio.pdp.core.condition.Pagination;
import com.mirevio.pdp.core.utils.AppConfigUtils;
import com.mirevio.pdp.db.partition.DBConstant;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Map;
import java.util.Properties;

import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.ParameterMapping;
import org.apache.ibatis.mapping.SqlSource;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Plugin;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.reflection.property.PropertyTokenizer;
import org.apache.ibatis.scripting.defaults.DefaultParameterHandler;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.ResultHandler;
import org.apache.ibatis.session.RowBounds;

/**
 * 功能描述：分页拦截器.<br/>
 * 查询参数中带有 Pagination 时，先统计总数填入 Pagination，再按 db.dialect 截取当前页
 */
@Intercepts({
	@Signature(type = Executor.class, method = "query", args = {
		MappedStatement.class, Object.class, RowBounds.class, ResultHandler.class }) })
public class PaginationInterceptor implements Interceptor {

	@Override
	public Object intercept(Invocation invocation) throws Throwable {
		MappedStatement mappedStatement = (MappedStatement) invocation.getArgs()[0];
		Object parameter = invocation.getArgs()[1];
		Pagination page = findPagination(parameter);
		if (page == null) {
			return invocation.proceed();
		}
		// The bound SQL is the dynamic SQL already rendered for this parameter, so both the count
		// and the page query reuse its ? placeholders.
		BoundSql boundSql = mappedStatement.getBoundSql(parameter);
		String sql = boundSql.getSql().trim();

		// 统计总数：在当前执行器的连接上执行 count，参数与原查询相同
		String countSql = "select count(1) from (" + sql + ") pdp_count";
		// The target is the Executor the plugin wraps, so the count runs inside the same
		// transaction; only the statement is closed here because the connection belongs to the
		// transaction.
		Connection connection = ((Executor) invocation.getTarget()).getTransaction().getConnection();
		PreparedStatement ps = connection.prepareStatement(countSql);
		int total = 0;
		try {
			new DefaultParameterHandler(mappedStatement, parameter,
					new BoundSqlWrapper(boundSql, countSql, mappedStatement.getConfiguration())).setParameters(ps);
			ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				total = rs.getInt(1);
			}
			rs.close();
		} finally {
			ps.close();
		}
		// Re-initialises the page with the counted total, keeping the caller's page size and
		// current page.
		page.init(total, page.getPageSize(), page.getCurrentPage());

		// 页的起止作为 ? 参数绑定
		boolean oracle = "oracle".equalsIgnoreCase(AppConfigUtils.get(DBConstant.DB_DIALECT));
		int first = page.getFirstResult();
		String pageSql = oracle ? "select * from (select row_.*, rownum rownum_ from (" + sql
				+ ") row_ where rownum <= ?) where rownum_ > ?" : sql + " limit ?, ?";
		BoundSqlWrapper pageBoundSql = new BoundSqlWrapper(boundSql, pageSql, mappedStatement.getConfiguration());
		// The two values bind in this order to the two trailing ?. If getFirstResult gives 20 and
		// the page size is 10, the oracle form binds rownum <= 30 and rownum_ > 20, and the other
		// form binds limit 20, 10.
		pageBoundSql.addParameter("pdp_page_1", oracle ? first + page.getPageSize() : first);
		pageBoundSql.addParameter("pdp_page_2", oracle ? first : page.getPageSize());
		// Replacing args[0] makes proceed run the copy, whose SqlSource returns pageBoundSql
		// whatever parameter it receives.
		invocation.getArgs()[0] = QueryIntercepterUtils.copyFromMappedStatement(mappedStatement,
				new BoundSqlSqlSource(pageBoundSql));
		return invocation.proceed();
	}

	/**
	 * 参数 Map 中的 Pagination
	 */
	private Pagination findPagination(Object parameter) {
		// MyBatis passes several or @Param arguments as a Map, so only such calls are paged; the
		// first Pagination value found is used.
		if (parameter instanceof Map) {
			for (Object value : ((Map<?, ?>) parameter).values()) {
				if (value instanceof Pagination) {
					return (Pagination) value;
				}
			}
		}
		return null;
	}

	@Override
	public Object plugin(Object target) {
		return Plugin.wrap(target, this);
	}

	@Override
	public void setProperties(Properties properties) {

	}

	/**
	 * 换了 SQL 的 BoundSql：参数映射、参数对象及动态 SQL 的附加参数(如 foreach 的项)与原 BoundSql 相同
	 */
	public static class BoundSqlWrapper extends BoundSql {

		private final Configuration configuration;

		public BoundSqlWrapper(BoundSql boundSql, String sql, Configuration configuration) {
			// The mappings are copied into a new list so that addParameter leaves the original
			// BoundSql's list unchanged.
			super(configuration, sql, new ArrayList<ParameterMapping>(boundSql.getParameterMappings()),
					boundSql.getParameterObject());
			this.configuration = configuration;
			for (ParameterMapping mapping : boundSql.getParameterMappings()) {
				// Values made by dynamic SQL, such as foreach items, live as additional parameters
				// of the original BoundSql; they are copied under the first segment of each
				// mapping's property so the handler finds them.
				String name = new PropertyTokenizer(mapping.getProperty()).getName();
				if (boundSql.hasAdditionalParameter(name)) {
					setAdditionalParameter(name, boundSql.getAdditionalParameter(name));
				}
			}
		}

		/**
		 * 在 SQL 末尾的下一个 ? 上绑定 value
		 */
		public void addParameter(String name, int value) {
			// DefaultParameterHandler checks additional parameters by name before the parameter
			// object, so this mapping binds value to the next ? after the existing ones.
			getParameterMappings().add(new ParameterMapping.Builder(configuration, name, Integer.class).build());
			setAdditionalParameter(name, value);
		}
	}

	/**
	 * 总是返回给定 BoundSql 的 SqlSource
	 */
	public static class BoundSqlSqlSource implements SqlSource {

		private final BoundSql boundSql;

		public BoundSqlSqlSource(BoundSql boundSql) {
			this.boundSql = boundSql;
		}

		@Override
		public BoundSql getBoundSql(Object parameterObject) {
			return boundSql;
		}
	}
}
