/*
 * Thrown by DefaultLicenseHandler.addUser when the current user count exceeds the licensed count.
 */
package com.mirevio.pdp.admin.license.exception;

public class UserCountException extends LicenseException {
	private static final long serialVersionUID = 45656821123L;
	public UserCountException(String message) {
		super(message);
	}
}
