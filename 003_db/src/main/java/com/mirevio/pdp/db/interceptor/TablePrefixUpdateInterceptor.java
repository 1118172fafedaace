/*
 * Rewrites the SQL of each MyBatis Executor.update call, which is the path INSERT, UPDATE and
 * DELETE statements take, so that their target tables get the configured prefix through
 * TablePrefixStrategy.setTableName. The kind of statement is read from the first word of the text,
 * and the parsed tree is cast to match. The tree's toString then supplies the new SQL.
 */
package com.mirevio.pdp.db.interceptor;

import java.util.Properties;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.delete.Delete;
import net.sf.jsqlparser.statement.insert.Insert;
import net.sf.jsqlparser.statement.update.Update;

import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Plugin;
import org.apache.ibatis.plugin.Signature;

@Intercepts({
	// Executor.update carries inserts and deletes as well as updates, so this one signature covers
	// all three.
	@Signature(type = Executor.class, method = "update", args = {
		MappedStatement.class, Object.class }) })
public class TablePrefixUpdateInterceptor extends TablePrefixStrategy implements Interceptor {

	@Override
	public Object intercept(Invocation invocation) throws Throwable {
		return interceptHandler(invocation);
	}

	@Override
	public Object plugin(Object target) {
		return Plugin.wrap(target, this);
	}

	@Override
	public void setProperties(Properties properties) {
		
	}

	@Override
	protected String handlerSql(String sql) throws JSQLParserException {
		Statement statement = CCJSqlParserUtil.parse(sql);
		
		String oldSql = sql.toLowerCase().trim();
		
		// Only the INSERT target is renamed; tables read by an INSERT ... SELECT keep their names.
		if(oldSql.startsWith("insert")){
			Insert insertStatement = (Insert) statement;
			insertStatement.getTable().setName(super.setTableName(insertStatement.getTable().getName()));
			return insertStatement.toString();
		}
		else if(oldSql.startsWith("update")){
			Update updateStatement = (Update) statement;
			// Every table in the UPDATE's table list is renamed, not just the first.
			for(Table t : updateStatement.getTables()){
				t.setName(super.setTableName(t.getName()));
			}
			return updateStatement.toString();
		}
		else if(oldSql.startsWith("delete")){
			Delete deleteStatement = (Delete) statement;
			deleteStatement.getTable().setName(super.setTableName(deleteStatement.getTable().getName()));
			return deleteStatement.toString();
		}
		// Text that starts with any other word, for example a leading comment or WITH, comes back
		// exactly as it was given.
		return  sql;
	}

}
