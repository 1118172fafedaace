package com.mirevio.pdp.admin.utils;

import com.mirevio.pdp.admin.biz.UserBiz;
import com.mirevio.pdp.admin.model.User;
import com.mirevio.pdp.common.utils.StringUtil;
import com.mirevio.pdp.core.spring.ApplicationContextAccessor;

public class UserUtils {

	private static UserBiz userBiz;

	/**
	 * Looks up the "userBiz" bean on first use and keeps it in a static field for later calls.
	 */
	private static UserBiz getUserBiz() {
		if (userBiz == null) {
			userBiz = (UserBiz) ApplicationContextAccessor.getBean("userBiz");
		}
		return userBiz;
	}

	/**
	 * An empty id, no matching user or a user without a real name give an empty string rather than
	 * null.
	 */
	public static String getRealName(String id) {
		if (StringUtil.isNotEmpty(id)) {
			User user = getUserBiz().findById(id);
			if (StringUtil.isNotEmpty(user))
				return user.getRealName() == null ? "" : user.getRealName();
			else
				return "";
		} else {
			return "";
		}
	}

	public static String getUsername(String id) {
		if (StringUtil.isNotEmpty(id)) {
			User user = getUserBiz().findById(id);
			if (StringUtil.isNotEmpty(user))
				return user.getUsername().toString();
			else
				return "";
		} else {
			return "";
		}
	}
}
