/*
 * Stand-in for the outside platform component "workFlow" (the workflow engine), which is not in
 * this repository. Registered as a component service so "workFlow.modelList" resolves; this
 * installation has no workflow models.
 */
package com.mirevio.pdp.stubs.component;

import com.mirevio.pdp.core.annotation.ServiceMethod;
import com.mirevio.pdp.core.component.local.ClientComponentService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class WorkFlow implements ClientComponentService {

    @Override
    public void before(String serviceName) {
    }

    @Override
    public void after(String serviceName, String result) {
    }

    /**
     * The workflow models: none without a workflow engine.
     */
    @ServiceMethod
    public List<String> modelList() {
        return new ArrayList<String>();
    }
}
