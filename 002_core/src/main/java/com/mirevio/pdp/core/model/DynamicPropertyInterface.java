/*
 * Contract for entities carrying a list of dynamic property definitions.
 */
package com.mirevio.pdp.core.model;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public interface DynamicPropertyInterface {

	/**
	 * As an interface field this list is implicitly static and final, so all implementers share
	 * one instance.
	 */
	public CopyOnWriteArrayList<BaseDynamicModelProperty> propertyList = new CopyOnWriteArrayList<BaseDynamicModelProperty>();

	public List<? extends BaseDynamicModelProperty> getPropertyList();

	public void setPropertyList(List<BaseDynamicModelProperty> propertyList);

}
