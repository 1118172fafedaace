/*
 * Runs table-creation statements through CreateTableSqlDao and asks it whether a table exists on
 * MySQL or on Oracle. Every method passes its argument straight to the DAO and returns the DAO's
 * result unchanged.
 */
package com.mirevio.pdp.admin.biz;

import com.mirevio.pdp.admin.dao.CreateTableSqlDao;
import com.mirevio.pdp.core.BaseBiz;
import com.mirevio.pdp.core.BaseDao;
import com.mirevio.pdp.core.model.BaseIncrementIdModel;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 执行建表语句.
 */
@Service
public class CreateTableSqlBiz extends
        BaseBiz<BaseIncrementIdModel, BaseDao<BaseIncrementIdModel>> {

    @Resource
    private CreateTableSqlDao tableSqlDao;

    /**
     * 用来创建表
     *
     * @param sql 建表语句
     * @return boolean true for 成功  false for error
     */
    public boolean executeCreateTableSql(String sql) {
        // The statement reaches the DAO only inside this map, under the key "sql".
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("sql", sql);
        return tableSqlDao.createTableSql(map);
    }

    public Integer existTableMySql(String tableName) {
        return tableSqlDao.existTableMySql(tableName);
    }

    public Integer existTableOracle(String tableName) {
        return tableSqlDao.existTableOracle(tableName);
    }

}
