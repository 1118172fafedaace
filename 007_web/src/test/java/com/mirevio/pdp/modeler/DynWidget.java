package com.mirevio.pdp.modeler;

import com.mirevio.pdp.core.model.BaseDynamicModelProperty;
import com.mirevio.pdp.core.model.BaseModel;
import com.mirevio.pdp.core.model.DynamicPropertyInterface;

import java.util.List;

/**
 * Test model with dynamic properties, table DynWidget (created by ModelerTest).
 */
public class DynWidget extends BaseModel implements DynamicPropertyInterface {

    private static final long serialVersionUID = 1L;

    public List<? extends BaseDynamicModelProperty> getPropertyList() {
        return propertyList;
    }

    public void setPropertyList(List<BaseDynamicModelProperty> list) {
        propertyList.clear();
        propertyList.addAll(list);
    }
}
