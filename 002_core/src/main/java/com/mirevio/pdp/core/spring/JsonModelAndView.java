/*
 * ModelAndView whose view name is always "json"; newSingle stores one value under a fixed key that
 * JsonVelocityView serializes in place of the whole model.
 */
package com.mirevio.pdp.core.spring;

import java.util.Map;

import org.springframework.web.servlet.ModelAndView;

public class JsonModelAndView extends ModelAndView{
	
	private static final String VIEW_NAME = "json";
	
	public static final String DEFAULT_SINGLE_VALUE_KEY = "json-model-default-single-value";
	
	public static final String DEFAULT_DATE_FORMAT_KEY = "dateFormat";

	private boolean isSingle = false;
	
	public JsonModelAndView(){
		
	}
	public JsonModelAndView(Map<String, Object> data){
		addAllObjects(data);
	}
	
	public JsonModelAndView(Object data){
		addObject(data);
	}
	
	/**
	 * Overridden so any view name set through the superclass is ignored.
	 */
	@Override
	public String getViewName(){
		return VIEW_NAME;
	}
	
	public static JsonModelAndView newSingle(Object value){
		JsonModelAndView mv = new JsonModelAndView();
		// JsonVelocityView chooses the single value by the key being non-null, not by this flag.
		mv.isSingle = true;
		mv.addObject(DEFAULT_SINGLE_VALUE_KEY, value);
		return mv;
	}

	public boolean isSingle() {
		return isSingle;
	}
	
	
}
