/*
 * Hooks run before and after each delegated call, given its registered key.
 */
package com.mirevio.pdp.core.component.local;

public interface ClientComponentService {

	public void before(String originMethodName);
	
	public void after(String originMethodName,String result);
	
}
