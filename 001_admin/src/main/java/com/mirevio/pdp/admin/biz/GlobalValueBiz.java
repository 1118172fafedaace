/*
 * Reads and soft-deletes GlobalValue rows tied to global configuration ids, and picks the typed
 * value field that matches a type name. Deletion sets the Deleted flag on each row and writes them
 * all with one updateBatch call instead of removing them.
 */
package com.mirevio.pdp.admin.biz;

import com.mirevio.pdp.admin.dao.GlobalValueDao;
import com.mirevio.pdp.admin.model.GlobalValue;
import com.mirevio.pdp.core.BaseBiz;
import com.mirevio.pdp.core.condition.Condition;
import com.mirevio.pdp.core.model.Deleted;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class GlobalValueBiz extends BaseBiz<GlobalValue, GlobalValueDao> {
    @Resource
    private GlobalValueDao globalValueDao;

    public List<GlobalValue> getGlobalValueListByIds(List<String> ids) {
        Condition parseCondition = Condition.parseCondition("globalId_in");
        parseCondition.setValue(ids);
        return find(parseCondition);
    }

    public void deleteByGlobalConfigIds(List<String> ids) {
        List<GlobalValue> list = getGlobalValueListByIds(ids);
        for (GlobalValue globalValue : list) {
            globalValue.setDeleted(Deleted.DELETE_TRUE);
        }
        updateBatch(list);

    }

    /**
     * The type is matched case-insensitively against varchar, text, datetime, int and bigint, each
     * mapped to its own getter. Any other type returns null, and a null valueType throws.
     */
    public Object getValue(String valueType, GlobalValue g) {

        if (valueType.toLowerCase().equals("varchar")) {
            return g.getValueString();
        }
        if (valueType.toLowerCase().equals("text")) {
            return g.getValueText();
        }
        if (valueType.toLowerCase().equals("datetime")) {
            return g.getValueDate();
        }
        if (valueType.toLowerCase().equals("int")) {
            return g.getValueInteger();
        }
        if (valueType.toLowerCase().equals("bigint")) {
            return g.getValueLong();
        }


        return null;
    }

}
