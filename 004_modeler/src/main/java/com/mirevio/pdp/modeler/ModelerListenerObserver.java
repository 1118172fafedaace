/*
 * Startup hook that, when the servlet context starts, fetches the dynamicModelPropertyBiz bean
 * from the application context and loads every enabled dynamic property into the model classes.
 */
package com.mirevio.pdp.modeler;

import com.mirevio.pdp.core.listener.AbstractListenerObserver;
import com.mirevio.pdp.core.utils.AppConfigUtils;
import com.mirevio.pdp.modeler.biz.DynamicModelPropertyBiz;

import javax.servlet.ServletContextEvent;

public class ModelerListenerObserver extends AbstractListenerObserver {

	public void contextInitialized(ServletContextEvent sce) {
		DynamicModelPropertyBiz dmpBiz = (DynamicModelPropertyBiz) AppConfigUtils.getBean("dynamicModelPropertyBiz");
		//初始化动态属性
		System.out.println("------------初始化动态属性开始-----------");
		dmpBiz.initDynamicProperty();
		System.out.println("------------初始化动态属性完成-----------");
	}
}
