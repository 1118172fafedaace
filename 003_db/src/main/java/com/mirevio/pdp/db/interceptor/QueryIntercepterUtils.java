/*
 * Builds a MappedStatement that keeps the given one's id, command type, resource, keys, timeout,
 * maps, cache and language settings but uses a new SqlSource, so an interceptor can run rewritten
 * SQL under the original statement id.
 */
package com.mirevio.pdp.db.interceptor;

import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.SqlSource;

/**
 * 功能描述：拦截器改写 SQL 时复制 MappedStatement.<br/>
 */
public class QueryIntercepterUtils {

	/**
	 * 复制 MappedStatement，只换掉 SqlSource
	 */
	public static MappedStatement copyFromMappedStatement(MappedStatement ms, SqlSource newSqlSource) {
		MappedStatement.Builder builder = new MappedStatement.Builder(ms.getConfiguration(), ms.getId(),
				newSqlSource, ms.getSqlCommandType());
		builder.resource(ms.getResource());
		builder.fetchSize(ms.getFetchSize());
		builder.statementType(ms.getStatementType());
		builder.keyGenerator(ms.getKeyGenerator());
		// The builder takes key properties as one comma-separated string, e.g. id,code, so the
		// array is joined; statements without key properties skip this.
		if (ms.getKeyProperties() != null) {
			builder.keyProperty(String.join(",", ms.getKeyProperties()));
		}
		builder.timeout(ms.getTimeout());
		builder.parameterMap(ms.getParameterMap());
		builder.resultMaps(ms.getResultMaps());
		builder.resultSetType(ms.getResultSetType());
		builder.cache(ms.getCache());
		builder.flushCacheRequired(ms.isFlushCacheRequired());
		builder.useCache(ms.isUseCache());
		builder.databaseId(ms.getDatabaseId());
		builder.lang(ms.getLang());
		return builder.build();
	}
}
