/*
 * Base for post-processors that build MyBatis session templates per database. It holds the pool
 * managers and the SqlSessionFactory template bean name for subclasses. Templates sit in two
 * nested maps, keyed first by TYPE_XA or TYPE_NO_XA and then by database name; a master has one
 * template and a master's slaves have a list. Subclasses fill the maps during post-processing, and
 * getDbModuleSqlSession then reads the plain master entry named by the "webapp.moduleName"
 * setting.
 */
package com.mirevio.pdp.db.template;

import com.mirevio.pdp.core.utils.AppConfigUtils;
import com.mirevio.pdp.db.partition.BranchDBSqlSessionTemplate;
import com.mirevio.pdp.db.pool.DataPoolSource;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;

/**
 * <pre>
 * 描述: 动态模板(注册后session对应其属于的区)
 * </pre>
 */
public abstract class DynamicTemplate implements BeanFactoryPostProcessor {

    /**
     * 数据库分区模板名称
     */
    protected String templeteSqlSession;
    /**
     * xa 数据类型
     */
    public static final String TYPE_XA = "XA";
    /**
     * 普通 数据类型
     */
    public static final String TYPE_NO_XA = "NO_XA";

    /**
     * NoXa 数据团管理类
     */
    protected DataPoolSource noXaDataSourceManage = null;

    /**
     * Xa 数据团管理类
     */
    protected DataPoolSource xaDataSourceManage = null;

    /**
     * masterdb模板容器-key:type,key:dbname,value:模板
     */
    private Map<String, Map<String, SqlSessionTemplate>> masterSqlSessionTemplateMap = new ConcurrentHashMap<String, Map<String, SqlSessionTemplate>>();

    /**
     * slavedb模板容器-key:type,key:dbname,value:模板
     */
    private Map<String, Map<String, List<SqlSessionTemplate>>> slaveSqlSessionTemplateMap = new ConcurrentHashMap<String, Map<String, List<SqlSessionTemplate>>>();

    /**
     * 获取所有模块初始SqlSessionFactroy(需要获取多模块时)
     * 
     * @return
     */
    public SqlSessionFactory getDbModuleSqlSession() {
        // The module name must equal a master key, that is the host taken from a master address.
        String defaultDS = AppConfigUtils.get("webapp.moduleName");
        // If no plain map was ever created, the first get returns null and the second call throws
        // NullPointerException before the check below.
        SqlSessionTemplate sqlTemplate = this
                .getMasterSqlSessionTemplateMap().get(this.TYPE_NO_XA)
                .get(defaultDS);
        // Covers only a module name with no matching master.
        if (sqlTemplate == null) {
            throw new RuntimeException(BranchDBSqlSessionTemplate.class
                    + " 无法定位数据源!");
        }
        // Hands back the factory behind the template rather than the template itself.
        return sqlTemplate.getSqlSessionFactory();
    }

    /**
     * @return the templeteSqlSession
     */
    protected String getTempleteSqlSession() {
        return templeteSqlSession;
    }

    /**
     * @param templeteSqlSession the templeteSqlSession to set
     */
    public void setTempleteSqlSession(String templeteSqlSession) {
        this.templeteSqlSession = templeteSqlSession;
    }

    /**
     * @return the masterSqlSessionTemplateMap
     */
    public Map<String, Map<String, SqlSessionTemplate>> getMasterSqlSessionTemplateMap() {
        // The live map is returned, and subclasses add entries to it directly.
        return masterSqlSessionTemplateMap;
    }

    /**
     * @param masterSqlSessionTemplateMap the masterSqlSessionTemplateMap to set
     */
    public void setMasterSqlSessionTemplateMap(
            Map<String, Map<String, SqlSessionTemplate>> masterSqlSessionTemplateMap) {
        this.masterSqlSessionTemplateMap = masterSqlSessionTemplateMap;
    }

    /**
     * @return the slaveSqlSessionTemplateMap
     */
    public Map<String, Map<String, List<SqlSessionTemplate>>> getSlaveSqlSessionTemplateMap() {
        return slaveSqlSessionTemplateMap;
    }

    /**
     * @param slaveSqlSessionTemplateMap the slaveSqlSessionTemplateMap to set
     */
    public void setSlaveSqlSessionTemplateMap(
            Map<String, Map<String, List<SqlSessionTemplate>>> slaveSqlSessionTemplateMap) {
        this.slaveSqlSessionTemplateMap = slaveSqlSessionTemplateMap;
    }

}
