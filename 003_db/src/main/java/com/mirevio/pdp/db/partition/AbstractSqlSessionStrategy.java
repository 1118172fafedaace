/*
 * Defines how the data layer asks for the SqlSessionTemplate a statement should run on. A caller
 * passes the session type it needs and the module structure. A subclass then chooses among the
 * master and slave templates of the DynamicTemplate set through the accessors here.
 */
package com.mirevio.pdp.db.partition;

import com.mirevio.pdp.db.template.DynamicTemplate;

import org.mybatis.spring.SqlSessionTemplate;

/**
 * 功能描述：主从数据库分区策略抽象类.<br/>
 * 其中管理的主从数据库当前connection策略，实际返回方式委托继承类去实现
 */
public abstract class AbstractSqlSessionStrategy {
	
	/**
	 * 功能描述：读写分离拦截器需要使用的sqlSession的类型.<br/>
	 */
	public enum SqlSessionTemplateType {
		/**
		 * 功能描述：写数据库类型.<br/>
		 */
		WRITE,
		
		/**
		 * 功能描述：特殊sqlsession请求的类型.<br/>
		 * 其中使用主库做为从库的特殊模块
		 */
		SPE_MASTER,
		
		/**
		 * 功能描述：读数据库类型.<br/>
		 */
		READ,
		
		
		/**
		 * BranchDbStrategy sends UNKNOW to the master just as it does WRITE, but does not record
		 * that choice for the thread.
		 */
		UNKNOW;
	}
	
	
	/**
	 * 主从sqlsessiontemplate
	 */
	private DynamicTemplate dynamicSqlSessionTemplateManage;
	
	
	public DynamicTemplate getDynamicSqlSessionTemplateManage() {
		return dynamicSqlSessionTemplateManage;
	}

	public void setDynamicSqlSessionTemplateManage(
			DynamicTemplate dynamicSqlSessionTemplateManage) {
		this.dynamicSqlSessionTemplateManage = dynamicSqlSessionTemplateManage;
	}

	/**
	 * 功能描述：根据type获取当前相对应的sqlsession.<br/>
	 * 
	 * @param type 数据库模块需要的sqlsession类型，来自SqlSessionTemplateType
	 * @return 根据type返回sqlsessiontemplate
	 */
	public abstract SqlSessionTemplate getCurrentSqlSessionTemplate(SqlSessionTemplateType type, ModuleStructure dbStructure);
	
	/**
	 * BranchDbStrategy leaves this empty; its per-thread choice lives in the DBConstant holders,
	 * which filterClear resets.
	 */
	public abstract void clearCurrentSqlSessionTemplate();
	
	
}
