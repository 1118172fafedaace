/*
 * Dispatches a named call to a registered component method and returns its result as a string. The
 * key is resolved through ComponentMethodMapper, and the target object is taken from the
 * application context or created. ClientComponentService.before and after wrap the reflective
 * invoke.
 */
package com.mirevio.pdp.core.component.local;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.mirevio.pdp.common.json.JsonUtils;
import com.mirevio.pdp.common.utils.ClassUtils;
import com.mirevio.pdp.core.component.ComponentMethodMapper;
import com.mirevio.pdp.core.component.ServiceCallException;
import com.mirevio.pdp.core.utils.AppConfigUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

/**
 * 封装如何调用pdp方法
 * 
 */

public class DefaultLocalComponentService extends LocalComponentService {
	private final Logger log = LoggerFactory.getLogger(DefaultLocalComponentService.class);
	
	@Override
	protected String call(String methodName) throws ServiceCallException {
		// No-argument and single-argument forms funnel into the varargs form.
		return this.call(methodName, new Object[0]);
	}

	@Override
	protected String call(String methodName, Object o)
			throws ServiceCallException {
		return this.call(methodName, new Object[]{o});
	}

	@Override
	protected String call(String methodName, Object... args)
			throws ServiceCallException {
		ComponentMethodMapper.DelegateMethod dm = ComponentMethodMapper.getInstance().getMethod(methodName);
		Assert.notNull(dm, methodName+"not register ");
		// When no bean has that name, a new instance is created from the class name on every call,
		// outside the container.
		Object delegate =  AppConfigUtils.getBean(dm.getBeanName());
		if (delegate == null) {
			delegate = ClassUtils.newInstance(ClassUtils.getClassBySimpleName(dm.getClassName()));
		}
		try {
			if (log.isDebugEnabled()) {
				log.debug("call {} is arguments {}", methodName,Arrays.toString(args));
			}
		    // The cast holds for methods added by registerMethods, which only accepts
		    // ClientComponentService classes.
		    ClientComponentService client = (ClientComponentService) delegate;
		    client.before(methodName);
			Object obj =  dm.getMethod().invoke(delegate, args);
			String result = null;
			// Null results stay null, strings pass through unchanged, and anything else becomes
			// JSON.
			if (obj != null) {
				if (!(obj instanceof String)) {
					result = JsonUtils.getJsonValue(obj);
				}else {
					result = obj.toString();
				}
			}
			if (log.isDebugEnabled()) {
				log.debug("call method {} result {}",methodName,result); 
			}
			client.after(methodName, result);
			return result;
		} catch (IllegalAccessException e) {
			throw new ServiceCallException(" call ."+methodName+" method IllegalAccessException ",e);
		} catch (IllegalArgumentException e) {
			throw new ServiceCallException(" call "+methodName+" method IllegalArgumentException ",e);
		} catch (InvocationTargetException e) {
			throw new ServiceCallException(" call "+methodName+" method InvocationTargetException ",e);
		} catch (JsonProcessingException e) {
			throw new ServiceCallException(" call "+methodName+" method JsonProcessingException ",e);
		}
	}

}
