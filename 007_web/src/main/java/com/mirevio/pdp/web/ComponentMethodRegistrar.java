package com.mirevio.pdp.web;

import com.mirevio.pdp.core.component.ComponentMethodMapper;
import com.mirevio.pdp.core.component.local.ClientComponentService;

import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.ListableBeanFactory;
import org.springframework.beans.factory.SmartInitializingSingleton;
import org.springframework.util.ClassUtils;

/**
 * At start registers the {@code @ServiceMethod} methods of every {@link ClientComponentService} bean with
 * {@link ComponentMethodMapper}, so "serviceName.method" calls resolve. The mapper is static: a class is
 * registered once per JVM even when several contexts start (tests).
 */
public class ComponentMethodRegistrar implements BeanFactoryAware, SmartInitializingSingleton {

    private static final Set<String> registered = new HashSet<String>();

    private ListableBeanFactory beanFactory;

    @Override
    public void setBeanFactory(BeanFactory beanFactory) {
        this.beanFactory = (ListableBeanFactory) beanFactory;
    }

    @Override
    public void afterSingletonsInstantiated() {
        synchronized (registered) {
            for (ClientComponentService service : beanFactory.getBeansOfType(ClientComponentService.class).values()) {
                String className = ClassUtils.getUserClass(service).getName();
                if (registered.add(className)) {
                    ComponentMethodMapper.getInstance().registerMethods(className);
                }
            }
        }
    }
}
