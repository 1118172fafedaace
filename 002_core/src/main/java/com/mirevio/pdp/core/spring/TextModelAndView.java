/*
 * A Spring ModelAndView whose view name is always "text" and whose model carries one value under
 * VALUE_KEY. Values go in only through the one-argument addObject. The named and map forms throw.
 * A null value is rejected, and a later value replaces the earlier one.
 */
package com.mirevio.pdp.core.spring;

import com.mirevio.pdp.core.utils.ObjectUtils;

import java.util.Map;

import org.springframework.web.servlet.ModelAndView;

public class TextModelAndView extends ModelAndView {
	private static final String VIEW_NAME = "text";
	protected static final String VALUE_KEY = "text-key";

	public TextModelAndView() {

	}

	public TextModelAndView(String value) {
		this.addObject(value);
	}

	@Override
	public String getViewName() {
		return VIEW_NAME;
	}

	@Override
	@Deprecated
	public ModelAndView addObject(String attributeName, Object attributeValue) {
		throw new IllegalArgumentException("no support method!");
	}

	@Override
	@Deprecated
	public ModelAndView addAllObjects(Map<String, ?> modelMap) {
		throw new IllegalArgumentException("no support method!");
	}

	@Override
	public ModelAndView addObject(Object attributeValue) {
		if (ObjectUtils.isEmpty(attributeValue)) {
			throw new IllegalArgumentException("attributeValue is null");
		}
		// Calls the parent's two-argument form directly, because this class's own override of it
		// throws. Each call writes the same key.
		super.addObject(VALUE_KEY, attributeValue);
		return this;
	}
}
