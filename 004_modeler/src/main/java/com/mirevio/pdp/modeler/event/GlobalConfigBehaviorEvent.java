/*
 * Carries a global configuration change as a behavior event: the constructor stores the kind, then
 * hands the acting user and the changed config to the base class setters.
 */
package com.mirevio.pdp.modeler.event;

import com.mirevio.pdp.core.behavior.BaseBehaviorEvent;
import com.mirevio.pdp.core.model.BaseUser;
import com.mirevio.pdp.modeler.model.GlobalConfig;

/**
* 全局配置行为事件
*/
public class GlobalConfigBehaviorEvent extends BaseBehaviorEvent<BaseUser,GlobalConfig>{

    /**
     * UPDATE is the only kind defined, so an event reports UPDATE unless setType replaces it.
     */
    public enum GlobalConfigBehaviorEventType{
        UPDATE
    }
    public GlobalConfigBehaviorEvent(GlobalConfigBehaviorEventType type, BaseUser operator, GlobalConfig param) {
        this.type = type;
        this.setOperator(operator);
        this.setParam(param);
    }
    private GlobalConfigBehaviorEventType type;

    public GlobalConfigBehaviorEventType getType() {
        return type;
    }

    public void setType(GlobalConfigBehaviorEventType type) {
        this.type = type;
    }

}
