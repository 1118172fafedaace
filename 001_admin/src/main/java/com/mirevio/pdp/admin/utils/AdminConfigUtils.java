/*
 * Reads the logged-in admin from the Shiro subject's principal as a User and exposes its username.
 * It also resolves message keys through the Spring context accessor.
 */
package com.mirevio.pdp.admin.utils;

import com.mirevio.pdp.admin.model.User;
import com.mirevio.pdp.core.model.BaseUser;
import com.mirevio.pdp.core.spring.ApplicationContextAccessor;
import com.mirevio.pdp.core.utils.AppConfigUtils;

import org.apache.shiro.SecurityUtils;

public class AdminConfigUtils extends AppConfigUtils {

	public static User getCurrentUser() {
		return (User) SecurityUtils.getSubject().getPrincipal();
	}

	/**
	 * Needs a subject with a principal set, because getCurrentUser's result is dereferenced here
	 * without a null check.
	 */
	public static String getCurrentUsername() {
		return getCurrentUser().getUsername();
	}
	
    /**
     * 根据键获取消息.
     *
     * @param   code, 消息键
     * @return  消息内容
     */
    public static String getMessage(String code) {
        return ApplicationContextAccessor.getMessage(code);
    }
    
	public static BaseUser getCurrentBaseUser() {
		return getCurrentUser();
	}

}
