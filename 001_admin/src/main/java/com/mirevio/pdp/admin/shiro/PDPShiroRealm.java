/*
 * Supplies login and permission data from the user service to Shiro. doGetAuthenticationInfo
 * rejects locked or disabled users, lets an optional license handler see the login, and returns
 * the stored password for the credentials matcher to check. doGetAuthorizationInfo grants role
 * "user" plus the user's role and permission codes. It also copies the permission, module and
 * resource lists onto the logged-in principal, where the URL filter reads them.
 * clearCachedAuthorizationInfo wraps a single principal so that its cached authorization can be
 * dropped.
 */
package com.mirevio.pdp.admin.shiro;

import com.mirevio.pdp.admin.biz.UserBiz;
import com.mirevio.pdp.admin.license.LicenseHandler;
import com.mirevio.pdp.admin.model.Role;
import com.mirevio.pdp.admin.model.User;
import com.mirevio.pdp.common.utils.StringUtil;
import com.mirevio.pdp.core.enums.Status;
import com.mirevio.pdp.core.enums.YesNoEnum;

import java.util.List;

import javax.annotation.Resource;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.DisabledAccountException;
import org.apache.shiro.authc.LockedAccountException;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.authz.SimpleAuthorizationInfo;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.subject.PrincipalCollection;
import org.apache.shiro.subject.SimplePrincipalCollection;
import org.springframework.beans.factory.annotation.Autowired;

public class PDPShiroRealm extends AuthorizingRealm {
	@Resource
	private UserBiz userBiz;
	@Autowired(required = false)
	private LicenseHandler licenseHandler;

	@Override
	public AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection principal) {
		// The principal is the User placed in the SimpleAuthenticationInfo at login. Setting lists
		// on it makes them visible to any code that reads the subject's principal.
		User loginUser = (User) principal.getPrimaryPrincipal();
		User user = userBiz.findUserRolePermission(loginUser.getUsername());
		SimpleAuthorizationInfo info = new SimpleAuthorizationInfo();
		// 默认给标记为"user"说明可以登陆
		info.addRole("user");
		// An unknown username still gets role "user" alone, with no permissions and with the
		// principal's lists left as they are.
		if (user != null) {
			info.addRoles(user.getRoleCodes());
			List<Role> roleList = user.getRoles();
			if (roleList != null) {
				for (Role role : roleList) {
					info.addStringPermissions(role.getPermissionCodes());
				}
			}
			loginUser.setPermissionList(user.getPermissionList());
			loginUser.setModuleList(user.getModuleList());
			loginUser.setResourceList(user.getResourceList());
			user = null;
			return info;
		} else {
			return info;
		}

	}

	@Override
	protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken authentication) throws AuthenticationException {
		UsernamePasswordToken token = (UsernamePasswordToken) authentication;
		SimpleAuthenticationInfo authenticationInfo = null;
		if (StringUtil.isEmpty(token.getUsername())) {
			// An empty username returns null info, as an unknown username does, and Shiro's
			// authenticator reports that as a failed login.
			return null;
		}
		User user = userBiz.findByUsername(token.getUsername());

		if (user != null) {
			// The lock check runs before the status check, so a user who is both locked and
			// disabled gets the locked error with type "3".
			if (YesNoEnum.Yes == user.getIsLock()) {
				throw new LockedAccountException((LimitCredentialsMatcher.EXCEPTION_TYPE_ISLOCK));
			}

			if (Status.Disable == user.getStatus()) {
				throw new DisabledAccountException();
			}
			if (licenseHandler != null) {
				licenseHandler.login(user);
			}

			// Keeps the plain submitted password characters on the principal.
			user.setSourcePwd(token.getPassword());

			authenticationInfo = new SimpleAuthenticationInfo(user, user.getPassword(), getName());
			// No salt is set, so the credentials matcher compares hashes without a salt.
			authenticationInfo.setCredentialsSalt(null);
		}
		return authenticationInfo;

	}

	public void clearCachedAuthorizationInfo(Object principal) {
		// Shiro keys cached authorization by principal collection. Wrapping the principal with
		// this realm's name targets that same cache entry.
		SimplePrincipalCollection principals = new SimplePrincipalCollection(principal, getName());
		super.clearCachedAuthorizationInfo(principals);
	}
}
