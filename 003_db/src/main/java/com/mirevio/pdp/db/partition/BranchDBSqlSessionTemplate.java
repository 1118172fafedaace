package com.mirevio.pdp.db.partition;

import com.mirevio.pdp.core.utils.AppConfigUtils;
import com.mirevio.pdp.db.partition.AbstractSqlSessionStrategy.SqlSessionTemplateType;
import com.mirevio.pdp.db.template.DynamicTemplate;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.cursor.Cursor;
import org.apache.ibatis.session.ResultHandler;
import org.apache.ibatis.session.RowBounds;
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

	@Override
	public <T> T selectOne(String statement) {
		return read().selectOne(statement);
	}

	@Override
	public <T> T selectOne(String statement, Object parameter) {
		return read().selectOne(statement, parameter);
	}

	@Override
	public <K, V> Map<K, V> selectMap(String statement, String mapKey) {
		return read().selectMap(statement, mapKey);
	}

	@Override
	public <K, V> Map<K, V> selectMap(String statement, Object parameter, String mapKey) {
		return read().selectMap(statement, parameter, mapKey);
	}

	@Override
	public <K, V> Map<K, V> selectMap(String statement, Object parameter, String mapKey, RowBounds rowBounds) {
		return read().selectMap(statement, parameter, mapKey, rowBounds);
	}

	@Override
	public <T> Cursor<T> selectCursor(String statement) {
		return read().selectCursor(statement);
	}

	@Override
	public <T> Cursor<T> selectCursor(String statement, Object parameter) {
		return read().selectCursor(statement, parameter);
	}

	@Override
	public <T> Cursor<T> selectCursor(String statement, Object parameter, RowBounds rowBounds) {
		return read().selectCursor(statement, parameter, rowBounds);
	}

	@Override
	public <E> List<E> selectList(String statement) {
		return read().selectList(statement);
	}

	@Override
	public <E> List<E> selectList(String statement, Object parameter) {
		return read().selectList(statement, parameter);
	}

	@Override
	public <E> List<E> selectList(String statement, Object parameter, RowBounds rowBounds) {
		return read().selectList(statement, parameter, rowBounds);
	}

	@Override
	public void select(String statement, ResultHandler handler) {
		read().select(statement, handler);
	}

	@Override
	public void select(String statement, Object parameter, ResultHandler handler) {
		read().select(statement, parameter, handler);
	}

	@Override
	public void select(String statement, Object parameter, RowBounds rowBounds, ResultHandler handler) {
		read().select(statement, parameter, rowBounds, handler);
	}

	@Override
	public int insert(String statement) {
		return write().insert(statement);
	}

	@Override
	public int insert(String statement, Object parameter) {
		return write().insert(statement, parameter);
	}

	@Override
	public int update(String statement) {
		return write().update(statement);
	}

	@Override
	public int update(String statement, Object parameter) {
		return write().update(statement, parameter);
	}

	@Override
	public int delete(String statement) {
		return write().delete(statement);
	}

	@Override
	public int delete(String statement, Object parameter) {
		return write().delete(statement, parameter);
	}
}
