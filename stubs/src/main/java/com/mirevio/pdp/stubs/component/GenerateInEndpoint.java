/*
 * Stand-in for the outside platform component "generateInEndpoint" (the code generator), which is
 * not in this repository. Registered as a component service so "generateInEndpoint.generateBySQL"
 * resolves; there is no generator here, so the call is refused.
 */
package com.mirevio.pdp.stubs.component;

import com.mirevio.pdp.core.annotation.ServiceMethod;
import com.mirevio.pdp.core.component.local.ClientComponentService;

import org.springframework.stereotype.Component;

@Component
public class GenerateInEndpoint implements ClientComponentService {

    @Override
    public void before(String serviceName) {
    }

    @Override
    public void after(String serviceName, String result) {
    }

    /**
     * @param configJson generator settings as JSON
     * @param tableSQL   a CREATE TABLE statement
     */
    @ServiceMethod
    public String generateBySQL(String configJson, String tableSQL) {
        throw new UnsupportedOperationException("no code generator in this repository");
    }
}
