/*
 * Test model whose @ChineseName 日志便签 becomes the model name of its log rows and whose @Property
 * label 名称 names the name property in log text, while amount, unannotated, appears under its field
 * name.
 */
package com.mirevio.pdp.operationlog.note;

import com.mirevio.pdp.core.metadata.ChineseName;
import com.mirevio.pdp.core.metadata.Property;
import com.mirevio.pdp.core.model.BaseModel;

/**
 * Logged test model of table LoggedNote (created by OperationLogTest).
 */
@ChineseName("日志便签")
public class LoggedNote extends BaseModel {

    private static final long serialVersionUID = 1L;

    private String name;
    private Integer amount;

    @Property(chineseName = "名称")
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }
}
