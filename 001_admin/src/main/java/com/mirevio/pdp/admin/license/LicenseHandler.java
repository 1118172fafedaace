/*
 * Contract for license checks on login, logout and user creation; login and addUser signal a
 * refusal with LicenseException.
 */
package com.mirevio.pdp.admin.license;

import com.mirevio.pdp.admin.license.exception.LicenseException;
import com.mirevio.pdp.admin.model.User;

public interface LicenseHandler {
	static String STATUS_CODE = "status_code";
	static String STATUS_DESC = "status_desc";
	/**
	 * 检查登陆
	 * @param user
	 * @throws LicenseException
	 */
	public void login(User user) throws LicenseException ;

	public void logout(User user) ;

	public void addUser(User user) throws LicenseException;
	
}
