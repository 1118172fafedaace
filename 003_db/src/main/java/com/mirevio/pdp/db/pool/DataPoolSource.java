/*
 * Loads master and slave database addresses and credentials from application config and gives
 * subclasses registerBean, which turns one address into a Spring data source bean. registerBean
 * takes the host from the address, registers a child of the template data source bean, creates it
 * at once and files it under the host in the master map or the slave map. The maps stay empty
 * until a subclass's postProcessBeanFactory has run, and the session template classes read them in
 * their own post-processing.
 */
package com.mirevio.pdp.db.pool;

import com.mirevio.pdp.common.utils.CollectionUtil;
import com.mirevio.pdp.core.utils.AppConfigUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.beans.MutablePropertyValues;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.GenericBeanDefinition;

/**
 * <pre>
 * 描述: 数据源抽象管理者
 * </pre>
 */
public abstract class DataPoolSource implements BeanFactoryPostProcessor {
    /**
     * 数据源后缀
     */
    protected final String SOURCE_NAME = ".source";
    /**
     * master数据连接池容器-key:masterDbName(pdpdbm0),value:master连接池
     */
    private Map<String, DataSource> masterDataSourceMap = new HashMap<String, DataSource>();
    /**
     * slave数据连接池容器-key:masterDbName(pdpdbm0),value:slave连接池容器
     */
    private Map<String, List<DataSource>> slaveDataSourceMap = new HashMap<String, List<DataSource>>();
    /**
     * 数据源模板名称
     */
    private String templeteDataSource;
    /**
     * masterdb连接地址
     */
    private List<String> masterDataSources;
    /**
     * slavedb连接地址
     */
    private List<String> slaveDataSources;
    /**
     * master连接数据库用户名
     */
    private String masterName;
    /**
     * master连接数据库密码
     */
    private String masterPasswd;
    /**
     * slave连接数据库用户名
     */
    private String slaveName;
    /**
     * slave连接数据库密码
     */
    private String slavePasswd;

    /**
     * 获取master对应数据源
     *
     * @return
     */
    public Map<String, DataSource> getMasterDataSourceMap() {
        // Keyed by the host taken from each master address, one pool per host.
        return masterDataSourceMap;
    }

    /**
     * 设置master对应数据源
     *
     * @param masterDataSourceMap
     */
    public void setMasterDataSourceMap(Map<String, DataSource> masterDataSourceMap) {
        this.masterDataSourceMap = masterDataSourceMap;
    }

    /**
     * 获取master对应slave数据源
     *
     * @return
     */
    public Map<String, List<DataSource>> getSlaveDataSourceMap() {
        // Keyed by the host computed in getMasterDomain, so slaves are grouped under a
        // master-style name.
        return slaveDataSourceMap;
    }

    /**
     * 设置master对应slave数据源
     *
     * @param slaveDataSourceMap
     */
    public void setSlaveDataSourceMap(Map<String, List<DataSource>> slaveDataSourceMap) {
        this.slaveDataSourceMap = slaveDataSourceMap;
    }

    /**
     * @param templeteDataSource
     */
    public DataPoolSource(String templeteDataSource) {
        // The name is stored before the null check, but a null name still aborts construction.
        this.templeteDataSource = templeteDataSource;
        if (templeteDataSource == null)
            throw new RuntimeException(" templeteDataSource is null ");
        // 加载配置的所有master&slave数据库地址
        this.masterDataSources = AppConfigUtils.gets("db.url.master");
        this.slaveDataSources = AppConfigUtils.gets("db.url.slave");
        // Missing configuration becomes an empty list, so the registration loops simply do
        // nothing.
        if (this.masterDataSources == null)
            this.masterDataSources = new ArrayList<String>();
        if (this.slaveDataSources == null)
            this.slaveDataSources = new ArrayList<String>();
        // 加载数据库登陆用户名和密码
        this.masterName = AppConfigUtils.get("jdbc.masterName");
        this.masterPasswd = AppConfigUtils.get("jdbc.masterPasswd");
        this.slaveName = AppConfigUtils.get("jdbc.slaveName");
        this.slavePasswd = AppConfigUtils.get("jdbc.slavePasswd");
    }

    /**
     * @return the templeteDataSource
     */
    protected String getTempleteDataSource() {
        return templeteDataSource;
    }

    /**
     * 获取masterdb连接地址集合
     *
     * @return
     */
    protected List<String> getMasterDataSources() {
        return masterDataSources;
    }

    /**
     * 获取slavedb连接地址集合
     *
     * @return
     */
    protected List<String> getSlaveDataSources() {
        return slaveDataSources;
    }

    /**
     * @return the masterName
     */
    public String getMasterName() {
        return masterName;
    }

    /**
     * @param masterName the masterName to set
     */
    public void setMasterName(String masterName) {
        this.masterName = masterName;
    }

    /**
     * @return the masterPasswd
     */
    public String getMasterPasswd() {
        return masterPasswd;
    }

    /**
     * @param masterPasswd the masterPasswd to set
     */
    public void setMasterPasswd(String masterPasswd) {
        this.masterPasswd = masterPasswd;
    }

    /**
     * @return the slaveName
     */
    public String getSlaveName() {
        return slaveName;
    }

    /**
     * @param slaveName the slaveName to set
     */
    public void setSlaveName(String slaveName) {
        this.slaveName = slaveName;
    }

    /**
     * @return the slavePasswd
     */
    public String getSlavePasswd() {
        return slavePasswd;
    }

    /**
     * @param slavePasswd the slavePasswd to set
     */
    public void setSlavePasswd(String slavePasswd) {
        this.slavePasswd = slavePasswd;
    }

    /**
     * 截取数据连接地址
     * @param url
     * @return
     */
    protected String getDbDomain(String url) {
        if(url == null)
            throw new RuntimeException(" url is null ");
        String[] infos = url.split("/");
        if(infos.length > 3){
            // Without a port, part 2 is returned whole.
            if(infos[2].contains(":")){
                return infos[2].substring(0,infos[2].lastIndexOf(":"));
            }
            return infos[2];
        }
        // For "jdbc:oracle:thin:@dbhost:1521:orcl" the text after "@" is cut at its first ":",
        // yielding "dbhost".
        infos = url.split("@");
        if(infos.length >= 2){
            return infos[1].substring(0, infos[1].indexOf(":"));
        }
        // Reached when the address has neither a host-and-path form nor an "@" part.
        throw new RuntimeException(" url 不符合要求！");
    }

    /**
     * @param dbinfos
     * @return
     */
    protected String getMasterDomain(String[] dbinfos) {
        // Replaces the second label with "master": labels db, s1, example give db, master, example
        // before the "." separator is applied. A one-label host is passed through unchanged.
        List<String> dbinfoArray = new ArrayList<String>();
        for (int i = 0; i < dbinfos.length; i++) {
            if (i == 1) {
                dbinfoArray.add("master");
            } else {
                dbinfoArray.add(dbinfos[i]);
            }
        }
        return CollectionUtil.toString(dbinfoArray, ".");
    }

    /**
     * 注册对应的bean
     *
     * @param currentFactory
     * @param url
     * @param type
     * @param master
     * @param dsParam
     */
    protected void registerBean(ConfigurableListableBeanFactory currentFactory, String url,
            String type, Boolean master, Map<String, Object> dsParam) {
        String dbDomain = this.getDbDomain(url);
        // The dot is escaped because split takes a regular expression.
        String[] dbinfos = dbDomain.split("\\.");
        GenericBeanDefinition dataSourceDefinition = new GenericBeanDefinition();
        // The child inherits the template bean's class and settings; only url, username and
        // password from dsParam are set on top.
        dataSourceDefinition.setParentName(this.getTempleteDataSource());
        dataSourceDefinition.setPropertyValues(new MutablePropertyValues(dsParam));
        // Bean name is host + ".source" + type, so two addresses with the same host produce the
        // same name.
        String beanName = dbDomain + SOURCE_NAME + type;
        ((BeanDefinitionRegistry) currentFactory).registerBeanDefinition(beanName, dataSourceDefinition);
        // getBean creates the pool immediately, during post-processing, so the maps hold live
        // instances.
        DataSource dataSource = (DataSource) currentFactory
                .getBean(beanName);

        if (master) {
            // A second master with the same host replaces the first in the map.
            this.getMasterDataSourceMap().put(dbDomain, dataSource);
        } else {
            String masterBean = this.getMasterDomain(dbinfos);
            // Slave lists are created lazily, one per computed master name.
            List<DataSource> slaves = this.getSlaveDataSourceMap().get(masterBean);
            if (slaves == null) {
                slaves = new ArrayList<DataSource>();
                this.getSlaveDataSourceMap().put(masterBean, slaves);
            }
            slaves.add(dataSource);
        }
    }
}
