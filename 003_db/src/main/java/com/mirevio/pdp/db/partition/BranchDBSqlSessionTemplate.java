/*
 * Routes DAO calls between templates for read/write splitting. getMapper first registers the
 * mapper type on the Configuration behind every master and slave template the strategy holds. It
 * then returns a proxy bound to this template, so the proxy's calls come back to the overridden
 * methods here. Those methods ask the strategy for a READ or WRITE template for the module in
 * dbStructure and delegate to it.
 */
package com.mirevio.pdp.db.partition;

import com.mirevio.pdp.core.utils.AppConfigUtils;
import com.mirevio.pdp.db.partition.AbstractSqlSessionStrategy.SqlSessionTemplateType;
import com.mirevio.pdp.db.template.DynamicTemplate;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.SqlSessionTemplate;

/**
 * 功能描述：读写分离的 SqlSessionTemplate.<br/>
 * 每次 DAO 调用都经策略选出模板执行：查询为 READ，增删改为 WRITE；
 * 自身的 SqlSessionFactory(默认模块的主库)只提供 Configuration 和 mapper
 */
public class BranchDBSqlSessionTemplate extends SqlSessionTemplate {

	private final AbstractSqlSessionStrategy sqlSessionStrategy;

	private final ModuleStructure dbStructure = new ModuleStructure();

	public BranchDBSqlSessionTemplate(SqlSessionFactory sqlSessionFactory, AbstractSqlSessionStrategy sqlSessionStrategy) {
		super(sqlSessionFactory);
		this.sqlSessionStrategy = sqlSessionStrategy;
		// The module is read once from the DEFAULT_DATASORUCE setting and used for every routing
		// call.
		this.dbStructure.setDbModule(AppConfigUtils.get(DBConstant.DEFAULT_DATASORUCE));
	}

	/**
	 * 调用可能被路由到任一主库或从库：DAO 要加入每个 SqlSessionFactory，
	 * 没有 mapper XML 的 DAO 的通用语句才会在那里生成(BaseDaoConfiguration.addMapper)
	 */
	@Override
	public <T> T getMapper(Class<T> type) {
		DynamicTemplate templates = sqlSessionStrategy.getDynamicSqlSessionTemplateManage();
		for (Map<String, SqlSessionTemplate> masters : templates.getMasterSqlSessionTemplateMap().values()) {
			for (SqlSessionTemplate template : masters.values()) {
				addMapper(template, type);
			}
		}
		for (Map<String, List<SqlSessionTemplate>> slaves : templates.getSlaveSqlSessionTemplateMap().values()) {
			for (List<SqlSessionTemplate> list : slaves.values()) {
				for (SqlSessionTemplate template : list) {
					addMapper(template, type);
				}
			}
		}
		return super.getMapper(type);
	}

	private static void addMapper(SqlSessionTemplate template, Class<?> type) {
		// MyBatis throws if one Configuration gets the same mapper type twice, so templates that
		// share a Configuration, or were handled on an earlier call, are skipped.
		if (!template.getConfiguration().hasMapper(type)) {
			template.getConfiguration().addMapper(type);
		}
	}

	private SqlSessionTemplate read() {
		return sqlSessionStrategy.getCurrentSqlSessionTemplate(SqlSessionTemplateType.READ, dbStructure);
	}

	private SqlSessionTemplate write() {
		return sqlSessionStrategy.getCurrentSqlSessionTemplate(SqlSessionTemplateType.WRITE, dbStructure);
	}

	/**
	 * Only the two-argument selectOne, selectList, insert, update and delete are routed; other
	 * overloads run on the inherited template's own factory.
	 */
	@Override
	public <T> T selectOne(String statement, Object parameter) {
		return read().selectOne(statement, parameter);
	}

	@Override
	public <E> List<E> selectList(String statement, Object parameter) {
		return read().selectList(statement, parameter);
	}

	@Override
	public int insert(String statement, Object parameter) {
		return write().insert(statement, parameter);
	}

	@Override
	public int update(String statement, Object parameter) {
		return write().update(statement, parameter);
	}

	@Override
	public int delete(String statement, Object parameter) {
		return write().delete(statement, parameter);
	}
}
