/*
 * Rewrites the SQL of each MyBatis Executor.query call so that every table a SELECT reads gets the
 * configured prefix, while the names of the common table expressions in its WITH clause stay
 * unchanged. The shared interceptHandler in TablePrefixStrategy decides whether to rewrite at all.
 * It passes the bound SQL to handlerSql here and then runs the query with a copied MappedStatement
 * that carries the result. handlerSql parses with JSqlParser, renames each table inside a select
 * deparser just before it is written, and returns the regenerated text.
 */
package com.mirevio.pdp.db.interceptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.WithItem;
import net.sf.jsqlparser.util.TablesNamesFinder;
import net.sf.jsqlparser.util.deparser.ExpressionDeParser;
import net.sf.jsqlparser.util.deparser.SelectDeParser;
import net.sf.jsqlparser.util.deparser.StatementDeParser;

import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Plugin;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.session.ResultHandler;
import org.apache.ibatis.session.RowBounds;

/**
 * 
 * 功能描述：表前缀拦截器.<br/>
 * 可以根据一定的策略的增加指定的前缀
 */
@Intercepts({
	// Only the four-argument query method is intercepted; other query overloads on the wrapped
	// executor run unchanged.
	@Signature(type = Executor.class, method = "query", args = {
		MappedStatement.class, Object.class, RowBounds.class, ResultHandler.class }) })
public class TablePrefixQueryInterceptor extends TablePrefixStrategy implements Interceptor {

	@Override
	public Object intercept(Invocation invocation) throws Throwable {
		return interceptHandler(invocation);
	}
	
	@Override
	public Object plugin(Object target) {
		// Plugin.wrap returns a proxy only for targets that implement an interface named in
		// @Intercepts, here Executor; any other target comes back as it was.
		return Plugin.wrap(target, this);
	}

	// No plugin properties are used; the prefix and dialect are read from AppConfigUtils on each
	// call.
	@Override
	public void setProperties(Properties properties) {
		
	}

	@Override
	protected String handlerSql(String sql) throws JSQLParserException {
		StringBuilder buffer = new StringBuilder();
		Statement statement = CCJSqlParserUtil.parse(sql);
		
		sql.toLowerCase().trim().startsWith("select");
		// The statement must be a SELECT, since this cast throws ClassCastException for any other
		// kind.
		Select selectStatement = (Select) statement;
		// The names of the WITH clause's common table expressions are no tables and keep no prefix.
		final List<String> withNames = new ArrayList<String>();
		if (selectStatement.getWithItemsList() != null) {
			for (WithItem withItem : selectStatement.getWithItemsList()) {
				withNames.add(withItem.getName());
			}
		}
		ExpressionDeParser expressionDeParser = new ExpressionDeParser();
		SelectDeParser deparser = new SelectDeParser(expressionDeParser, buffer) {
			@Override
			public void visit(Table tableName) {
				// The match against the WITH names is exact and case-sensitive, so a table written
				// as Cte is still prefixed when the WITH clause names it cte.
				if (!withNames.contains(tableName.getName())) {
					// The parsed Table is renamed before super.visit writes it into the buffer,
					// which is why the prefix shows up in the output.
					tableName.setName(setTableName(tableName.getName()));
				}
				super.visit(tableName);
			}
		};
		// Both deparsers share one buffer and point at each other, so subqueries nested inside
		// expressions also go through the overridden visit and land in the same output. The
		// statement deparser writes the WITH clause ahead of the select body.
		expressionDeParser.setSelectVisitor(deparser);
		expressionDeParser.setBuffer(buffer);
        new StatementDeParser(expressionDeParser, deparser, buffer).visit(selectStatement);
		// The result is JSqlParser's regenerated text, so its spacing and keyword case can differ
		// from the mapper's SQL.
		return buffer.toString();
	}
	
	// Parses a fixed join query and prints each whole-word match of customer, then the table names
	// found, then the select body regenerated with PPM_ put in front of every table name.
	public static void main(String [] args) {
		String sql = " Select U.Id,R.Id As Roleid,R.Rolecode,R.Rolename, Perm.Id As Permissionid,Perm.Permissionname,Permissioncode,Perm.Moduleid As Moduleid From \"User\" U Join Userrole Ur On U.Id=Ur.Userid Join Role R On R.Id=Ur.Roleid join rolePermission rp on r.id=rp.roleId join permission perm on perm.id=rp.permissionId WHERE u.username='testall'";
		String regex = "(\\bcustomer\\b)";          //正则表达式
		Pattern pattern = Pattern.compile(regex);   //编译正则表达式，初始化一个pattern对象
		Matcher matcher = pattern.matcher(sql);     //创建匹配器，将sql作为源字符进行与正则表达式匹配
		while(matcher.find()) {
			System.out.println(matcher.group());     //当找到正则表达式，返回匹配的结果
		}
		
		try {
			Statement statement = CCJSqlParserUtil.parse(sql);
			Select selectStatement = (Select) statement;
			TablesNamesFinder tablesNamesFinder = new TablesNamesFinder();
	        List<String> tableList = tablesNamesFinder.getTableList(selectStatement);
	        System.out.println(tableList + "\n"+sql);
	        
	        StringBuilder buffer = new StringBuilder();
			ExpressionDeParser expressionDeParser = new ExpressionDeParser();
			SelectDeParser deparser = new SelectDeParser(expressionDeParser, buffer) {
				@Override
				public void visit(Table tableName) {
					tableName.setName("PPM_".concat(tableName.getName()));
					super.visit(tableName);
				}

			};
			expressionDeParser.setSelectVisitor(deparser);
			expressionDeParser.setBuffer(buffer);
	        // Only the select body is deparsed here, so a WITH clause would not appear in the
	        // printed text.
	        selectStatement.getSelectBody().accept(deparser);
	        System.out.println(buffer.toString());
		} catch (JSQLParserException e) {
			e.printStackTrace();
		}
	}
	
}
