/*
 * Static registry of named objects that ExtendedVelocityView exposes to every template under
 * MODEL.
 */
package com.mirevio.pdp.core.spring;

import java.util.HashMap;
import java.util.Map;

public class RegisterVelocityModel {
	
	protected static final String MODEL_NAME = "MODEL"; 

	private static final Map<String, Object> models = new HashMap<String, Object>();
	
	public static Object register(String key,Object value){
		// Returns the value previously registered under the key, or null.
		return models.put(key, value);
	}
	
	public static Object get(String key){
		return models.get(key);
	}

	protected static Map<String, Object> getModels() {
		return models;
	}
	
}
