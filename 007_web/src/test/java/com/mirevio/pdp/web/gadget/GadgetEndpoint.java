package com.mirevio.pdp.web.gadget;

import com.mirevio.pdp.core.annotation.ServiceMethod;
import com.mirevio.pdp.core.component.local.ClientComponentService;

import org.springframework.stereotype.Component;

@Component
public class GadgetEndpoint implements ClientComponentService {

    @ServiceMethod
    public String echo(String value) {
        return value;
    }

    @Override
    public void before(String originMethodName) {
    }

    @Override
    public void after(String originMethodName, String result) {
    }
}
