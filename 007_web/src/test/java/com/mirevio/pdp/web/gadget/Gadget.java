/*
 * Plain bean for the Gadget test table: each property is a private field with a getter and setter,
 * and the annotations on the class and on two getters hold the only information beyond the values.
 */
package com.mirevio.pdp.web.gadget;

import com.mirevio.pdp.core.metadata.NotLogged;
import com.mirevio.pdp.core.metadata.OrderBy;
import com.mirevio.pdp.core.metadata.Transient;
import com.mirevio.pdp.core.metadata.UpdateNull;
import com.mirevio.pdp.core.model.BaseModel;
import com.mirevio.pdp.core.model.Deleted;

/**
 * Test model of table Gadget (created by WebStartTest); not in the operation log.
 */
@NotLogged
@OrderBy("amount asc")
public class Gadget extends BaseModel implements Deleted {

    private static final long serialVersionUID = 1L;

    private String batch;
    private String name;
    private Integer amount;
    private String note;
    /**
     * Integer rather than int, so an unset flag stays null; it is read and written only through
     * the Deleted interface overrides below.
     */
    private Integer deleted;
    private String extra;

    public String getBatch() {
        return batch;
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }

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

    @UpdateNull
    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    @Override
    public Integer getDeleted() {
        return deleted;
    }

    @Override
    public void setDeleted(Integer deleted) {
        this.deleted = deleted;
    }

    @Transient
    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
