/*
 * Thrown by DefaultLicenseHandler.login when the current session count exceeds the licensed count.
 */
package com.mirevio.pdp.admin.license.exception;

public class SessionCountException extends LicenseException {
	private static final long serialVersionUID = 2345346411L;
	public SessionCountException(String message) {
		super(message);
	}
}
