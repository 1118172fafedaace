/*
 * Persisted definition of a module or card that users can place in their personal centre.
 * PersonalCenter rows point to it by id, and PersonalCenterVo copies its attrId so the page can
 * find the element.
 */
package com.mirevio.pdp.admin.model;

import com.mirevio.pdp.core.metadata.ChineseName;
import com.mirevio.pdp.core.model.BaseModel;

/**
 * 个人中心模块/卡片定义
 */
@ChineseName("个人中心模块")
public class PersonalModule extends BaseModel {

    private static final long serialVersionUID = 1L;

    /**
     * Id used by the page.
     */
    private String attrId;
    /**
     * ModuleType name: "Module" or "Card".
     */
    private String type;

    public String getAttrId() {
        return attrId;
    }

    public void setAttrId(String attrId) {
        this.attrId = attrId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
