/*
 * Builds a Spring JDBC transaction manager for a single master data source, picked once at
 * construction. The configured module name selects that data source from the pool's master map,
 * and a missing pool or data source stops construction with a RuntimeException.
 */
package com.mirevio.pdp.db.transaction;

import com.mirevio.pdp.core.utils.AppConfigUtils;
import com.mirevio.pdp.db.pool.DataPoolSource;

import javax.sql.DataSource;

import org.springframework.jdbc.datasource.DataSourceTransactionManager;

/**
 * 处理单库的事务
 */
public class DynamicDataSourceTransactionManager extends DataSourceTransactionManager {
	private static final long serialVersionUID = 14234234123123L;

	public DynamicDataSourceTransactionManager(DataPoolSource dataPoolSourceManage) {
		if (dataPoolSourceManage == null) {
			throw new RuntimeException("需要:" + DataPoolSource.class);
		}
		String curr_database = AppConfigUtils.get("webapp.moduleName");
		 // The configured webapp.moduleName value is the map key, so an unset or unknown module
		 // name yields null here and the check below rejects it.
		 DataSource ds = dataPoolSourceManage.getMasterDataSourceMap().get(curr_database);
		if (ds == null) {
			throw new RuntimeException("需要:dataSource,当前无法确定数据源");
		}
		// 设置MASTER数据库
		setDataSource(ds);

	}
}
