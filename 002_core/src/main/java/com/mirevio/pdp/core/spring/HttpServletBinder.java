/*
 * Binds an HttpServletRequest's parameters onto a command object and runs those validators that
 * support its class. bind creates a binder set up by a default ConfigurableWebBindingInitializer,
 * binds, validates, then closeNoCatch throws if binding or validation recorded errors. Every
 * exception, that one included, reaches the caller as IllegalArgumentException.
 */
package com.mirevio.pdp.core.spring;

import javax.servlet.http.HttpServletRequest;

import org.springframework.validation.ValidationUtils;
import org.springframework.validation.Validator;
import org.springframework.web.bind.ServletRequestBindingException;
import org.springframework.web.bind.ServletRequestDataBinder;
import org.springframework.web.bind.support.ConfigurableWebBindingInitializer;
import org.springframework.web.context.request.ServletWebRequest;

/**
 * HttpServlet绑定到对象模型中的实用类.
 * 
 */
public class HttpServletBinder {

	public static final String DEFAULT_COMMAND_NAME = "command";
	/**
	 * A null array means no validation runs, but binding errors still throw.
	 */
	private Validator[] validators;
	private HttpServletRequest request;

	public HttpServletBinder(HttpServletRequest request) {
		this(request, null);
	}

	@SuppressWarnings("rawtypes")
	public HttpServletBinder(HttpServletRequest request, Validator[] validators) {
		this.request = request;
		this.validators = validators;
	}

	public void bind(Object command) {
		try {
			ServletRequestDataBinder binder = createBinder(request, command);
			binder.bind(request);
			validate(binder, command);
		} catch (Exception ex) {
			// Callers see only unchecked exceptions, with the original as cause.
			throw new IllegalArgumentException(ex);
		}
	}

	private void validate(ServletRequestDataBinder binder, Object command)
			throws ServletRequestBindingException {
		if (validators != null) {
			for (Validator validator : validators) {
				if (validator.supports(command.getClass())) {
					ValidationUtils.invokeValidator(validator, command,
							binder.getBindingResult());
				}
			}
		}
		// Throws a BindException when any binding or validation error was recorded.
		binder.closeNoCatch();
	}

	private ServletRequestDataBinder createBinder(HttpServletRequest request,
			Object command) throws Exception {
		ServletRequestDataBinder binder = new ServletRequestDataBinder(command,
				getCommandName(command));
		// A fresh initializer with no settings, so no custom editors or conversion service are
		// added.
		ConfigurableWebBindingInitializer configurableWebBindingInitializer = new ConfigurableWebBindingInitializer();
		configurableWebBindingInitializer.initBinder(binder,
				new ServletWebRequest(request));
		return binder;
	}

	private String getCommandName(Object command) {
		// Always "command", so errors name that object whatever its class.
		return DEFAULT_COMMAND_NAME;
	}
}
