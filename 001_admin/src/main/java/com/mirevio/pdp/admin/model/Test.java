/*
 * Persisted entity with no fields of its own; all its data comes from BaseModel.
 */
package com.mirevio.pdp.admin.model;

import com.mirevio.pdp.core.metadata.ChineseName;
import com.mirevio.pdp.core.model.BaseModel;

/**
 * 测试
 */
@ChineseName("测试")
public class Test extends BaseModel {

    private static final long serialVersionUID = 1L;

}
