/*
 * Enforces licensed session and user limits. login and addUser compare a live count from a service
 * bean with a feature count read from the shared floating license, and throw a LicenseException
 * subtype when the live count is higher. After a passing check, login calls checkIn on the session
 * feature; logout calls checkOut on the same feature. Service beans are looked up from the
 * application context on first use and then cached.
 */
package com.mirevio.pdp.admin.license;

import com.mirevio.pdp.admin.biz.SessionManagerBiz;
import com.mirevio.pdp.admin.biz.UserBiz;
import com.mirevio.pdp.admin.license.exception.LicenseException;
import com.mirevio.pdp.admin.license.exception.SessionCountException;
import com.mirevio.pdp.admin.license.exception.UserCountException;
import com.mirevio.pdp.admin.model.User;
import com.mirevio.pdp.core.utils.AppConfigUtils;

public class DefaultLicenseHandler implements LicenseHandler {
	private SessionManagerBiz sessionManagerBiz;
	private UserBiz userBiz;
	/**
	 * Feature names queried on the license; the two-argument constructor replaces these defaults.
	 */
	private String sessionCount = "sessionCount";
	private String userCount = "userCount";

	public DefaultLicenseHandler() {
	}

	public DefaultLicenseHandler(String sessionCount, String userCount) {
		this.sessionCount = sessionCount;
		this.userCount = userCount;
	}

	/**
	 * The bean lookup runs only while the field is null, so after the first call the cached bean
	 * is returned.
	 */
	public SessionManagerBiz getSessionManagerBiz() {
		if (sessionManagerBiz == null) {
			sessionManagerBiz = (SessionManagerBiz) AppConfigUtils.getBean("sessionManagerBiz");
		}
		return sessionManagerBiz;
	}

	public UserBiz getUserBiz() {
		if (userBiz == null) {
			userBiz = (UserBiz) AppConfigUtils.getBean("userBiz");
		}
		return userBiz;
	}

	@Override
	public void login(User user) throws LicenseException {
		FloatLicense floatLic = LicenseFacotry.getFloatLicInstance();
		int currSessionCount = getSessionManagerBiz().getSesessionCount();
		// A null count means the license has no value for this feature. This is raised as an
		// IllegalArgumentException, not as a limit breach.
		Integer licSessionCount = floatLic.getFeatureCount(sessionCount);
		if (licSessionCount == null) {
			throw new IllegalArgumentException("get feature count '" + sessionCount + "' value is null ");
		}
		// The test is strictly greater, so reaching the limit still passes: with a licensed count
		// of 10, a current count of 10 logs in and 11 throws.
		if (currSessionCount > licSessionCount) {
			throw new SessionCountException("license session count is " + licSessionCount + " current system session is " + currSessionCount);
		}
		// Reached only when the limit check passes; a thrown exception leaves the license feature
		// untouched.
		floatLic.checkIn(sessionCount);
	}

	@Override
	public void logout(User user) {
		FloatLicense floatLic = LicenseFacotry.getFloatLicInstance();
		floatLic.checkOut(sessionCount);
	}

	@Override
	public void addUser(User user) throws LicenseException {
		// Same comparison as login, but no checkIn or checkOut follows, so adding a user changes
		// no license state.
		int currUserCount = getUserBiz().findUserCount();
		Integer licUserCount = LicenseFacotry.getFloatLicInstance().getFeatureCount(userCount);
		if (licUserCount == null) {
			throw new IllegalArgumentException("get feature count '" + userCount + "' value is null ");
		}
		if (currUserCount > licUserCount) {
			throw new UserCountException("license user count is " + licUserCount + " current system users is " + currUserCount);
		}
	}

}
