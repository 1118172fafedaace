/*
 * Lets the log component call a named service of another component and get back a dictionary name,
 * using the call mechanism inherited from DefaultLocalComponentService.
 */
package com.mirevio.pdp.operationlog.endpoint;

import com.mirevio.pdp.core.component.ServiceCallException;
import com.mirevio.pdp.core.component.local.DefaultLocalComponentService;
import com.mirevio.pdp.core.utils.AppConfigUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * OperationLogOutEndpoint 和其他组件交互接口
 *
 * @Title: OperationLogOutEndpoint 
 * @Package com.mirevio.pdp.operationlog.endpoint
 */
@Component
public class OperationLogOutEndpoint extends DefaultLocalComponentService {

    private static final Logger log = LoggerFactory.getLogger(OperationLogOutEndpoint.class);

    /**
     * Static access for code that is not injected. It looks up the bean named
     * "operationLogOutEndpoint" through AppConfigUtils.
     */
    public static OperationLogOutEndpoint getInstance() {
	return (OperationLogOutEndpoint) AppConfigUtils.getBean("operationLogOutEndpoint");
    }

    /**
     * Returns null when the call throws ServiceCallException. The error is logged, so callers must
     * handle a null name.
     */
    public String callDictionaryName(Object id) {
        String result = null;
        try {
            result = call("adminInEndpoint.getDictionaryName", id);
        } catch (ServiceCallException e) {
            log.error("跨组件调用获取字典名称异常", e);
        }
        return result;
    }
}
