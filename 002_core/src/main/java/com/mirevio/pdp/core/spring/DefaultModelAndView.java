package com.mirevio.pdp.core.spring;

import java.util.Map;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.View;

/**
 * 默认ModelAndView
 *
 */
public class DefaultModelAndView extends ModelAndView {

	/**
	 * Fills only the model and sets no view, which is left to the caller or to Spring's default
	 * view-name handling.
	 */
	public DefaultModelAndView(Map<String, ?> model) {
		super.addAllObjects(model);
	}

	public DefaultModelAndView(String viewName, Map<String, ?> model) {
		super(viewName, model);
	}

	public DefaultModelAndView(String viewName, String modelName, Object modelObject) {
		super(viewName, modelName, modelObject);
	}

	public DefaultModelAndView(String viewName) {
		super(viewName);
	}

	public DefaultModelAndView(View view, Map<String, ?> model) {
		super(view, model);
	}

	public DefaultModelAndView(View view, String modelName, Object modelObject) {
		super(view, modelName, modelObject);
	}

	public DefaultModelAndView(View view) {
		super(view);
	}

}
