/*
 * Adds two custom log4j levels, TRACE one step below DEBUG and LETHAL one step above FATAL.
 */
package com.mirevio.pdp.core.log4j;

import org.apache.log4j.Level;

/**
 * 扩展日志级别: TRACE 低于 DEBUG, LETHAL 高于 FATAL
 */
public class XLevel extends Level {

	private static final long serialVersionUID = 1L;

	/**
	 * Syslog severities 7 and 0 are the standard debug and emergency values.
	 */
	public static final XLevel TRACE = new XLevel(Level.DEBUG_INT - 1, "TRACE", 7);

	public static final XLevel LETHAL = new XLevel(Level.FATAL_INT + 1, "LETHAL", 0);

	protected XLevel(int level, String name, int syslogEquivalent) {
		super(level, name, syslogEquivalent);
	}
}
