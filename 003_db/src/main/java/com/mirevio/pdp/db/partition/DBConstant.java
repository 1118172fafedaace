/*
 * Holds the configuration keys for the default module, the SQL dialect and the XA switch. It also
 * holds three thread-locals through which BranchDbStrategy remembers, for each thread, the last
 * template, its type and its module, and filterClear resets them.
 */
package com.mirevio.pdp.db.partition;

import com.mirevio.pdp.common.utils.StringUtil;
import com.mirevio.pdp.core.utils.AppConfigUtils;

import org.mybatis.spring.SqlSessionTemplate;

/**
 * 功能描述：数据库管理.<br/>
 */
public class DBConstant {

	/**
	 * 功能描述：数据库默认主库.<br/>
	 */
	public static final String DEFAULT_DATASORUCE = "webapp.moduleName";
	
	
	
	/**
	 * 数据库方言类型
	 */
	public static final String DB_DIALECT = "db.dialect";
	
	/**
	 * 功能描述：是否开启分布式数据源的配置项.<br/>
	 */
	public static final String DEFAULT_XA_DATASORUCE = "db.xaDataSource";

	/**
	 * These values persist across calls on the same thread until filterClear runs, so a pooled
	 * thread carries its last choice into its next task unless that method is called.
	 */
	public static ThreadLocal<SqlSessionTemplate> currentSessionHolder = new ThreadLocal<SqlSessionTemplate>();

	public static ThreadLocal<AbstractSqlSessionStrategy.SqlSessionTemplateType> currentTypeHolder = new ThreadLocal<AbstractSqlSessionStrategy.SqlSessionTemplateType>();

	public static ThreadLocal<String> currentDBModuleHolder = new ThreadLocal<String>();


	/**
	 * 功能描述：清除过滤器线程变量.<br/>
	 */
	public static void filterClear() {
		currentSessionHolder.remove();
		currentTypeHolder.remove();
		currentDBModuleHolder.remove();
		currentDBModuleHolder.remove();
	}
	
	/**
	 * 功能描述：是否开启分布式数据源.<br/>
	 */
	public static boolean isXaDataSource() {
		// Only the exact text true, after trimming, turns XA on: " true " does, while TRUE and yes
		// do not.
		if (StringUtil.isEmpty(AppConfigUtils.get(DBConstant.DEFAULT_XA_DATASORUCE))) {
			return false;
		} else if("true".equals(AppConfigUtils.get(DBConstant.DEFAULT_XA_DATASORUCE).trim())){
			return true;
		}
		return false;
	}


}
