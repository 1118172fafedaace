/*
 * Turns the data sources collected by one or two DataPoolSource instances into MyBatis
 * SqlSessionFactory beans and SqlSessionTemplate wrappers, stored by connection type in the maps
 * inherited from DynamicTemplate. During post-processing it handles the plain pools first and the
 * XA pools only when DBConstant.isXaDataSource() is true and an XA manager was given. Each master
 * gets a child of the SqlSessionFactory template bean named after its map key. Each slave is named
 * by replacing "master" in the key with "read1", "read2" and so on.
 */
package com.mirevio.pdp.db.template;

import com.mirevio.pdp.db.partition.DBConstant;
import com.mirevio.pdp.db.pool.DataPoolSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.beans.BeansException;
import org.springframework.beans.MutablePropertyValues;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.GenericBeanDefinition;

/**
 * <pre>
 * 描述: 普通处理。
 * </pre>
 */
public class DefaultSqlSessionTemplate extends DynamicTemplate {

    /**
     * 仅有普通数据连接池
     *
     * @param templeteSqlSession
     * @param noXaDataSource
     */
    public DefaultSqlSessionTemplate(String templeteSqlSession,
            DataPoolSource noXaDataSource) {
        // Both required arguments are checked before anything else is stored.
        if (templeteSqlSession == null)
            throw new RuntimeException("需要SqlSessionFactory模板! "
                    + SqlSessionFactory.class);
        this.templeteSqlSession = templeteSqlSession;
        // The XA manager stays null here, which makes postProcessBeanFactory skip the XA pass.
        if (noXaDataSource == null)
            throw new RuntimeException("需要数据源实现! need:"
                    + DataPoolSource.class);
        this.noXaDataSourceManage = noXaDataSource;
    }

    /**
     * 拥有普通数据连接池和xa数据连接池
     * 
     * @param templeteSqlSession
     * @param noXaDataSource
     * @param xaDataSource
     */
    public DefaultSqlSessionTemplate(String templeteSqlSession,
            DataPoolSource noXaDataSource, DataPoolSource xaDataSource) {
        if (templeteSqlSession == null)
            throw new RuntimeException("需要SqlSessionFactory模板! "
                    + SqlSessionFactory.class);
        this.templeteSqlSession = templeteSqlSession;
        if (noXaDataSource == null)
            throw new RuntimeException("需要数据源实现! need:"
                    + DataPoolSource.class);
        // With this constructor an XA manager is mandatory, but it is only used when the XA
        // setting is on.
        if (xaDataSource == null)
            throw new RuntimeException("需要xa数据源实现! need:"
                    + DataPoolSource.class);
        this.noXaDataSourceManage = noXaDataSource;
        this.xaDataSourceManage = xaDataSource;
    }

    /*
     * (non-Javadoc)
     * @see org.springframework.beans.factory.config.BeanFactoryPostProcessor#
     * postProcessBeanFactory
     * (org.springframework.beans.factory.config.ConfigurableListableBeanFactory
     * )
     */
    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory)
            throws BeansException {
        // Plain sessions are registered regardless of the XA setting.
        this.registerMaterSqlSession(TYPE_NO_XA, beanFactory,
                this.noXaDataSourceManage.getMasterDataSourceMap());
        this.registerSlaveSqlSession(TYPE_NO_XA, beanFactory,
                this.noXaDataSourceManage.getSlaveDataSourceMap());
        // Both the global setting and a configured XA manager are needed for the XA pass.
        if (DBConstant.isXaDataSource() && this.xaDataSourceManage != null) {
            this.registerMaterSqlSession(TYPE_XA, beanFactory,
                    this.xaDataSourceManage.getMasterDataSourceMap());
            this.registerSlaveSqlSession(TYPE_XA, beanFactory,
                    this.xaDataSourceManage.getSlaveDataSourceMap());
        }
    }

    /**
     * 注册master的SQLSESSION。
     * 
     * @param currentFactory
     */
    private void registerMaterSqlSession(String type,
            ConfigurableListableBeanFactory currentFactory,
            Map<String, DataSource> masterDataSourceMap) {
        // An existing inner map for this type is reused, so later calls add to it instead of
        // replacing it.
        Map<String, SqlSessionTemplate> masterMap = this
                .getMasterSqlSessionTemplateMap().get(type);
        if (masterMap == null) {
            masterMap = new ConcurrentHashMap<String, SqlSessionTemplate>();
            this.getMasterSqlSessionTemplateMap().put(type, masterMap);
        }
        SqlSessionFactory sqlSessionFactory;
        SqlSessionTemplate masterTemplate;
        GenericBeanDefinition dataSourceDefinition;
        Map<String, Object> propertyValues;
        for (String key : masterDataSourceMap.keySet()) {
            dataSourceDefinition = new GenericBeanDefinition();
            // The template bean supplies the factory settings; only the dataSource property is set
            // per database.
            dataSourceDefinition.setParentName(templeteSqlSession);
            propertyValues = new HashMap<String, Object>();
            propertyValues.put("dataSource", masterDataSourceMap.get(key));
            dataSourceDefinition.setPropertyValues(new MutablePropertyValues(
                    propertyValues));
            ((BeanDefinitionRegistry) currentFactory).registerBeanDefinition(
                    key, dataSourceDefinition);
            // The cast holds only if the template bean yields a SqlSessionFactory, for example
            // through a factory bean.
            sqlSessionFactory = (SqlSessionFactory) currentFactory
                    .getBean(key);
            // One template per master, stored under the same key used for the bean name.
            masterTemplate = new SqlSessionTemplate(sqlSessionFactory);
            masterMap.put(key, masterTemplate);
        }
    }

    /**
     * 注册slave的SQLSESSION。
     * 
     * @param currentFactory
     */
    private void registerSlaveSqlSession(String type,
            ConfigurableListableBeanFactory currentFactory,
            Map<String, List<DataSource>> slaveDataSourceMap) {
        Map<String, List<SqlSessionTemplate>> slaveMap = this
                .getSlaveSqlSessionTemplateMap().get(type);
        if(slaveMap == null){
            slaveMap = new ConcurrentHashMap<String,List<SqlSessionTemplate>>();
            this.getSlaveSqlSessionTemplateMap().put(type, slaveMap);
        }
        SqlSessionFactory sqlSessionFactory;
        SqlSessionTemplate slaveTemplate;
        GenericBeanDefinition dataSourceDefinition;
        Map<String, Object> propertyValues;
        List<DataSource> readOnlyDataSources;
        List<SqlSessionTemplate> readTemplets;
        String readDbName;
        for (String key : slaveDataSourceMap.keySet()) {
            readOnlyDataSources = slaveDataSourceMap.get(key);
            // Templates are appended to any list already present for this master key.
            readTemplets = slaveMap.get(key);
            if (readTemplets == null) {
                readTemplets = new ArrayList<SqlSessionTemplate>();
                slaveMap.put(key, readTemplets);
            }
            // Numbering restarts at 1 for each master key.
            int i = 1;
            for (DataSource da : readOnlyDataSources) {
                // Key "db.master.example" gives "db.read1.example", then "db.read2.example"; every
                // occurrence of "master" in the key is replaced.
                readDbName = key.replace("master", "read" + i);
                dataSourceDefinition = new GenericBeanDefinition();
                dataSourceDefinition.setParentName(templeteSqlSession);
                propertyValues = new HashMap<String, Object>();
                propertyValues.put("dataSource", da);
                dataSourceDefinition.setPropertyValues(new MutablePropertyValues(
                        propertyValues));
                ((BeanDefinitionRegistry) currentFactory).registerBeanDefinition(
                        readDbName, dataSourceDefinition);

                sqlSessionFactory = (SqlSessionFactory) currentFactory
                        .getBean(readDbName);
                slaveTemplate = new SqlSessionTemplate(sqlSessionFactory);
                // List order follows the slave data source order, which in turn follows the
                // configured slave addresses.
                readTemplets.add(slaveTemplate);
                i++;
            }
        }
    }

}
