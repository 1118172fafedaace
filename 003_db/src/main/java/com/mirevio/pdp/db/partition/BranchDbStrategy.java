/*
 * Picks the master or slave SqlSessionTemplate for a data module, taking the maps from the NO_XA
 * entries of the DynamicTemplate. When there is a module structure, a new inner helper is built
 * for each call and tries three steps in turn: a master for write-type requests, the thread's
 * previous choice, and then a slave. The choice is kept in the DBConstant thread-locals, so once a
 * thread writes to a module its later reads there go to the master, and repeated reads reuse the
 * same slave.
 */
package com.mirevio.pdp.db.partition;

import com.mirevio.pdp.core.utils.AppConfigUtils;

import java.util.List;
import java.util.Map;
import java.util.Random;

import org.mybatis.spring.SqlSessionTemplate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 功能描述：当前主从数据库获取策略类.<br/>
 * 该类是真正返回主从数据库的sqlsessiontemplate
 */
public class BranchDbStrategy extends AbstractSqlSessionStrategy {
	
	private final Logger logger = LoggerFactory.getLogger(BranchDbStrategy.class);

	/**
	 * A single Random shared by all instances picks among several slaves; java.util.Random may be
	 * shared between threads.
	 */
	private static Random random = new Random();



	@Override
	public SqlSessionTemplate getCurrentSqlSessionTemplate(
			SqlSessionTemplateType type, ModuleStructure dbStructure) {
		String dbModule = null;// 获取数据模块名称
		Map<String, SqlSessionTemplate> masterMap = null;
		Map<String, List<SqlSessionTemplate>> slaveMap = null;
		
		// Both maps come from the NO_XA entry, so only non-XA templates are ever chosen here.
		masterMap = getDynamicSqlSessionTemplateManage().getMasterSqlSessionTemplateMap().get("NO_XA");
		slaveMap = getDynamicSqlSessionTemplateManage().getSlaveSqlSessionTemplateMap().get("NO_XA");

		// Without a module structure, the master of the default module named by webapp.moduleName
		// is returned, and no thread state is recorded.
		if (dbStructure == null) {
			dbModule = AppConfigUtils.get(DBConstant.DEFAULT_DATASORUCE);
			logger.debug("........{}...write.....", dbModule);
			return masterMap.get(dbModule);
		}
		dbModule = dbStructure.getDbModule();

		// A fresh helper for each call keeps its fields, including the dbModule it reassigns, out
		// of reach of other calls.
		BranchDbStrategyInClass strategy = new BranchDbStrategyInClass()
				.bindMasterMap(masterMap).bindSlaveMap(slaveMap).bindSqlSessionType(type).bindDBStructure(dbStructure).bindDBModule(dbModule);
		return strategy.getSqlSessionTemplate();
	}

	@Override
	public void clearCurrentSqlSessionTemplate() {
	}
	
	class BranchDbStrategyInClass {
		private Map<String, SqlSessionTemplate> masterMap = null;
		private Map<String, List<SqlSessionTemplate>> slaveMap = null;
		private SqlSessionTemplateType type = null;
		private ModuleStructure dbStructure = null;
		/**
		 * Starts as the requested module and may be replaced by the default module inside
		 * getLastSqlSessionTemplate; getReadSqlSessionTemplate then uses the replaced value, so
		 * the two must run in that order.
		 */
		private volatile String dbModule = null;

		public BranchDbStrategyInClass() {

		}

		public BranchDbStrategyInClass bindMasterMap(
				Map<String, SqlSessionTemplate> masterMap) {
			this.masterMap = masterMap;
			return this;
		}

		public BranchDbStrategyInClass bindSlaveMap(
				Map<String, List<SqlSessionTemplate>> slaveMap) {
			this.slaveMap = slaveMap;
			return this;
		}

		public BranchDbStrategyInClass bindSqlSessionType(
				SqlSessionTemplateType type) {
			this.type = type;
			return this;
		}

		public BranchDbStrategyInClass bindDBStructure(
				ModuleStructure dbStructure) {
			this.dbStructure = dbStructure;
			return this;
		}

		public BranchDbStrategyInClass bindDBModule(String dbModule) {
			this.dbModule = dbModule;
			return this;
		}

		/**
		 * Tries write, then the thread's last choice, then a read template; for example, a READ on
		 * module order right after a WRITE on order gets order's master from the second step.
		 */
		public SqlSessionTemplate getSqlSessionTemplate() {
			SqlSessionTemplate t = getWriteSqlSessionTemplate();

			if (t == null) {
				t = getLastSqlSessionTemplate();
				if (t == null) {
					t = getReadSqlSessionTemplate();
				}
			}
			return t;
		}

		/**
		 * WRITE, SPE_MASTER and UNKNOW all get the module's master, or the default module's master
		 * when the module has none, but only WRITE pins the thread to it, so a SPE_MASTER read
		 * leaves later reads free to use slaves.
		 */
		private SqlSessionTemplate getWriteSqlSessionTemplate() {
			SqlSessionTemplate template = null;
			if (SqlSessionTemplateType.WRITE.equals(type) || SqlSessionTemplateType.SPE_MASTER.equals(type) 
					|| SqlSessionTemplateType.UNKNOW.equals(type)) {
				String masterModule = null;
				template = masterMap.get(dbStructure.getDbModule());
				if (template == null) {
					masterModule = AppConfigUtils
							.get(DBConstant.DEFAULT_DATASORUCE);
					template = masterMap.get(masterModule);// 获取默认主库，即webapp
				} else {
					masterModule = dbStructure.getDbModule();
				}
				logger.debug("........{}...write.....", masterModule);
				if (SqlSessionTemplateType.WRITE.equals(type)) {// 更新时，需要重新绑定主库
					DBConstant.currentSessionHolder.set(template);
					DBConstant.currentTypeHolder.set(SqlSessionTemplateType.WRITE);
					// The requested module is stored even when the default master was returned, so
					// a later call naming the same module still matches it.
					DBConstant.currentDBModuleHolder.set(dbStructure.getDbModule());
				}
				return template;
			}
			return null;
		}

		private SqlSessionTemplate getLastSqlSessionTemplate() {
			SqlSessionTemplate threadTemplate = DBConstant.currentSessionHolder
					.get();
			SqlSessionTemplateType lastType = DBConstant.currentTypeHolder
					.get();
			String lastDbModule = DBConstant.currentDBModuleHolder.get();
			
			/**
			 * 由于跨模块数据操作，可能会出现查询使用不到的数据库
			 * 所以制定读写操作上一次的sqlsession类型为写库时，则直接返回上次的session;
			 * 但记住的是，当读操作时，返回需要主库是由第一次的读操作做决定的，后续无法增加
			 */
			if (SqlSessionTemplateType.WRITE.equals(lastType)
					&& dbModule.equals(lastDbModule) // 以上一次记录所在的模块名做为判断条件
					&& threadTemplate != null) {
				// As on the write path, a module without its own master falls back to the default
				// module's master.
				if (masterMap.get(dbModule) == null) {
					dbModule = AppConfigUtils
							.get(DBConstant.DEFAULT_DATASORUCE);
				}
				SqlSessionTemplate template = masterMap.get(dbModule);
				logger.debug(
						"........{}...lastType: {}...currentType: {}.....",
						dbModule, lastType, type);
				DBConstant.currentSessionHolder.set(template);
				return template;
			} 
			/**
			 * 当前数据库不存在读库以主库做为读库的时候，选取默认数据库
			 */
			else {
				dbModule = dbStructure.getDbModule();
			}
			// A module with no slaves is treated as the default module from here on, and dbModule
			// keeps that value for getReadSqlSessionTemplate.
			if (slaveMap.get(dbModule) == null
					|| slaveMap.get(dbModule).size() == 0) {
				dbModule = AppConfigUtils.get(DBConstant.DEFAULT_DATASORUCE);
			}

			// Reads stick to the slave drawn earlier: a second READ on module order, after the
			// first stored slave s with type READ, gets s again instead of a new draw.
			if (threadTemplate != null && lastType != null
					&& lastType.equals(type)
					&& dbModule.equals(lastDbModule)) {
				logger.debug("........{}...{}.....", dbModule, type);
				return threadTemplate;
			}
			return null;
		}

		private SqlSessionTemplate getReadSqlSessionTemplate() {
			// 返回从库
			List<SqlSessionTemplate> slaveTemplates = slaveMap.get(dbModule);
			
			// 设置当前的dbModule量
			DBConstant.currentDBModuleHolder.set(dbModule);
			
			// When there are no slaves, the master is returned and recorded as WRITE, so the
			// thread's next call on this module takes the write branch of
			// getLastSqlSessionTemplate.
			if (slaveTemplates == null || slaveTemplates.size() == 0) { // 不存在从库					
				SqlSessionTemplate template = masterMap.get(dbModule);
				DBConstant.currentSessionHolder.set(template);
				DBConstant.currentTypeHolder.set(SqlSessionTemplateType.WRITE);
				logger.debug("........{}...no slave return write.....", dbModule);
				return template;
			} else {

				if (slaveTemplates.size() == 1) {
					DBConstant.currentSessionHolder
							.set(slaveTemplates.get(0));
					DBConstant.currentTypeHolder
							.set(SqlSessionTemplateType.READ);
					logger.debug("........{}...{}.....", dbModule, type);
					return slaveTemplates.get(0);
				} else {
					// 多个slave 随机获取
					int r = random.nextInt(slaveTemplates.size());
					// nextInt(size) yields an index from 0 to size - 1, for example 0, 1 or 2 for
					// three slaves, and the same index is both stored and returned.
					DBConstant.currentSessionHolder
							.set(slaveTemplates.get(r));
					DBConstant.currentTypeHolder
							.set(SqlSessionTemplateType.READ);
					logger.debug(new StringBuilder().append("........").append(dbModule).append("...").append(type).append(".....").toString());
					return slaveTemplates.get(r);
				}
			}
		}

	}

}
