package com.mirevio.pdp.admin.vo;

import com.mirevio.pdp.admin.model.PersonalCenter;

/**
 * 个人中心布局项: a PersonalCenter row with the page-side id of its PersonalModule.
 */
public class PersonalCenterVo extends PersonalCenter {

    private static final long serialVersionUID = 1L;

    /**
     * PersonalModule.attrId (page-side id).
     */
    private String attrId;

    public String getAttrId() {
        return attrId;
    }

    public void setAttrId(String attrId) {
        this.attrId = attrId;
    }
}
