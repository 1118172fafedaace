/*
 * Holds one static registry from string keys to reflective methods of ClientComponentService
 * implementations. registerMethods scans a class named by its simple name and stores a
 * DelegateMethod for each @ServiceMethod-annotated public method. DefaultLocalComponentService
 * later resolves calls through getMethod.
 */
package com.mirevio.pdp.core.component;

import com.mirevio.pdp.common.utils.ClassUtils;
import com.mirevio.pdp.common.utils.StringUtil;
import com.mirevio.pdp.core.annotation.ServiceMethod;
import com.mirevio.pdp.core.component.local.ClientComponentService;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

public class ComponentMethodMapper {
	/**
	 * Holder idiom: the instance is built once, on the first getInstance call.
	 */
	private static class ComponentMethodMapperHolder {
		private static final ComponentMethodMapper INSTANCE = new ComponentMethodMapper();
	}
	
	public static ComponentMethodMapper getInstance() {
		return ComponentMethodMapperHolder.INSTANCE;
	}
	
	private static Map<String, DelegateMethod> methodHandlerMap = new HashMap<>();
	
	public void registerMethods(String className) {
		Assert.notNull(className, "className must not be null");
		Class<Object> clazz = ClassUtils.getClassBySimpleName(className);
		// Other classes are skipped silently; matching classes must carry Spring's @Component.
		if (ClientComponentService.class.isAssignableFrom(clazz)) {
			Component component = clazz.getAnnotation(Component.class);
			Assert.notNull(component, className + "必须包含Component注解");
			// getMethods includes inherited public methods; two annotated overloads sharing a name
			// produce one key, and the second throws.
			Method[] methods = clazz.getMethods();
			String serviceName = StringUtil.isEmpty(component.value()) ? ClassUtils.getLowerFirstLetterSimpleClassName(className) : component.value();
			for (Method m : methods) {
				ServiceMethod serviceMethod = m.getAnnotation(ServiceMethod.class);
				if (serviceMethod != null) {
				    DelegateMethod dm = new DelegateMethod(serviceName, className, m);
					// Key is serviceName.name: @Component("order") with @ServiceMethod("query") on
					// find gives "order.query", and with an empty annotation value it gives
					// "order.find".
					if (StringUtil.isEmpty(serviceMethod.value())) {
						registerMethod(serviceName+ "." + m.getName(),dm);
					} else {
						registerMethod(serviceName + "." + serviceMethod.value(), dm);						
					}
				}
			}
		}
	}
	public static void main(String[] args) {
		Method[] methods = ComponentMethodMapper.class.getMethods();
		for (Method method : methods) {
			System.out.println(method.getName());
		}
	}
	public void registerMethod(String key, DelegateMethod dm) {
		// Keys are unique, so scanning the same class twice throws on its first annotated method.
		if (methodHandlerMap.containsKey(key)) {
			throw new IllegalArgumentException("method name " + key + " is exists");
		}
		methodHandlerMap.put(key, dm);
	}
	
	public DelegateMethod getMethod(String key) {
		// Unknown keys throw rather than return null.
		if (!methodHandlerMap.containsKey(key)) {
			throw new IllegalArgumentException("method name " + key + " is not exists");
		}
		return methodHandlerMap.get(key);
	}
	
	/**
	 * Dispatch target: the bean name looked up in the application context, the class simple name
	 * used to instantiate when no bean exists, and the method to invoke.
	 */
	public class DelegateMethod {
		private String beanName;
		private String className;
		private Method method;
		public DelegateMethod(String beanName, String className, Method method) {
			super();
			this.beanName = beanName;
			this.className = className;
			this.method = method;
		}
		public String getBeanName() {
			return beanName;
		}
		public void setBeanName(String beanName) {
			this.beanName = beanName;
		}
		public String getClassName() {
			return className;
		}
		public void setClassName(String className) {
			this.className = className;
		}
		public Method getMethod() {
			return method;
		}
		public void setMethod(Method method) {
			this.method = method;
		}
		
	}

}
