/*
 * Persisted resource: a named URL pattern with an isPermission flag. The url is stored without a
 * leading slash, so code matching it against a request path has to account for that slash.
 */
package com.mirevio.pdp.admin.model;

import com.mirevio.pdp.core.enums.YesNoEnum;
import com.mirevio.pdp.core.metadata.ChineseName;
import com.mirevio.pdp.core.model.BaseModel;

/**
 * 资源 (URL as an Ant pattern relative to the context, without leading "/")
 */
@ChineseName("资源")
public class Resource extends BaseModel {

    private static final long serialVersionUID = 1L;

    private String resourceName;
    private String url;
    /**
     * Boxed enum, so it stays null until set.
     */
    private YesNoEnum isPermission;

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public YesNoEnum getIsPermission() {
        return isPermission;
    }

    public void setIsPermission(YesNoEnum isPermission) {
        this.isPermission = isPermission;
    }
}
