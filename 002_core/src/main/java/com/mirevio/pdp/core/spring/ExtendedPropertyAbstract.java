/*
 * Empty abstract subclass of PropertyPlaceholderConfigurer; adds no behaviour.
 */
package com.mirevio.pdp.core.spring;

import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;

public abstract class ExtendedPropertyAbstract extends PropertyPlaceholderConfigurer{
	
}
