/*
 * Registers one pooled data source bean per configured database address during bean-factory
 * post-processing, first for every master address and then for every slave address. Each address
 * gets the master or slave user name and password loaded by the base class, and the base
 * registration builds the bean from them. Addresses spelled "none" in any letter case are skipped.
 */
package com.mirevio.pdp.db.pool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;

/**
 * <pre>
 * 描述: 阿里巴巴普通连接池化管理
 * </pre>
 */
public class AlibabaDataSource extends DataPoolSource {
    /**
     * Suffix placed after the base ".source" suffix in bean names, so host db1.example.com becomes
     * bean "db1.example.com.source.normal".
     */
    private String DATASOURCE_TYPE = ".normal";

    /**
     * @param templeteDataSource
     */
    public AlibabaDataSource(String templeteDataSource) {
        super(templeteDataSource);
    }

    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {
        this.registerBeanHandler(beanFactory, true, this.getMasterDataSources());
        this.registerBeanHandler(beanFactory, false, this.getSlaveDataSources());
    }

    /**
     * @param currentFactory
     * @param master
     * @param dataSources
     */
    private void registerBeanHandler(ConfigurableListableBeanFactory currentFactory, Boolean master, List<String> dataSources) {
        for (String url : dataSources) {
            // A "none" entry lets a configured list exist without naming a real database.
            if ("none".equalsIgnoreCase(url))
                continue;
            Map<String, Object> dsParam = new HashMap<String, Object>();
            dsParam.put("url", url);
            dsParam.put("username", master ? getMasterName() : getSlaveName());
            dsParam.put("password", master ? getMasterPasswd() : getSlavePasswd());
            this.registerBean(currentFactory, url, DATASOURCE_TYPE, master, dsParam);
        }
    }

}
