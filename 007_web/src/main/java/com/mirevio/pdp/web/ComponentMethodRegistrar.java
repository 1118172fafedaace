/*
 * Once every singleton exists, collects all ClientComponentService beans from the factory and
 * hands each class name to the shared ComponentMethodMapper. Spring calls setBeanFactory before
 * afterSingletonsInstantiated, so the factory field is set by the time the loop runs.
 */
package com.mirevio.pdp.web;

import com.mirevio.pdp.core.component.ComponentMethodMapper;
import com.mirevio.pdp.core.component.local.ClientComponentService;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.ListableBeanFactory;
import org.springframework.beans.factory.SmartInitializingSingleton;
import org.springframework.util.ClassUtils;

/**
 * At start registers the {@code @ServiceMethod} methods of every {@link ClientComponentService} bean with
 * {@link ComponentMethodMapper}, so "serviceName.method" calls resolve.
 */
public class ComponentMethodRegistrar implements BeanFactoryAware, SmartInitializingSingleton {

    private ListableBeanFactory beanFactory;

    @Override
    public void setBeanFactory(BeanFactory beanFactory) {
        this.beanFactory = (ListableBeanFactory) beanFactory;
    }

    @Override
    public void afterSingletonsInstantiated() {
        for (ClientComponentService service : beanFactory.getBeansOfType(ClientComponentService.class).values()) {
            // getUserClass turns a CGLIB-generated subclass back into the declared class, so the
            // mapper sees the class that carries the annotated methods rather than the proxy's.
            ComponentMethodMapper.getInstance().registerMethods(ClassUtils.getUserClass(service).getName());
        }
    }
}
