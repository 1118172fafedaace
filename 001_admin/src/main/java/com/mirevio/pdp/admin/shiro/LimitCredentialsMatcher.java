/*
 * Checks login passwords and counts failed attempts per username. An AD-verified user can skip the
 * check when a global flag is set, and the administrator account is compared directly. All other
 * users go through the hashed match. Each failure raises a per-username counter in a concurrent
 * map. Past the fail_login_count limit, the account is locked, the lock is logged and an exception
 * is thrown. A success clears the counter and, if single-session login is on, calls
 * forceLogoutByUser.
 */
package com.mirevio.pdp.admin.shiro;

import com.mirevio.pdp.admin.biz.SessionManagerBiz;
import com.mirevio.pdp.admin.biz.UserBiz;
import com.mirevio.pdp.admin.model.User;
import com.mirevio.pdp.common.utils.StringUtil;
import com.mirevio.pdp.core.utils.AppConfigUtils;
import com.mirevio.pdp.modeler.utils.CodeUtils;
import com.mirevio.pdp.operationlog.biz.OperationLogBiz;
import com.mirevio.pdp.operationlog.model.OperationLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Resource;

import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.ExcessiveAttemptsException;
import org.apache.shiro.authc.credential.HashedCredentialsMatcher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LimitCredentialsMatcher extends HashedCredentialsMatcher {

	@Resource
	private UserBiz userBiz;

	@Resource
	private OperationLogBiz operationLogBiz;

	@Resource
	private SessionManagerBiz sessionManagerBiz;

	private static String FAIL_LOGIN_COUNT = "fail_login_count";
	// 单机登录
	private static String USER_SESSION_SINGLE = "user.session.single";

	private static final String AD_DISABLED_NO_CLOSED = "ad_disabled_no_closed";
	// 登陆最大次数错误，导致账号被锁定抛出的异常类型
	private static String EXCEPTION_TYPE_CONUT = "1";
	// 账号已被锁定时抛出的异常类型
	public static String EXCEPTION_TYPE_ISLOCK = "3";
	private final static Logger LOG = LoggerFactory.getLogger(LimitCredentialsMatcher.class);
	/**
	 * Failure counts are keyed by username and kept only in this matcher instance's memory.
	 */
	private Map<String, AtomicInteger> cache;

	public LimitCredentialsMatcher() {
		super();
		cache = new ConcurrentHashMap<String, AtomicInteger>();
	}

	@Override
	public boolean doCredentialsMatch(AuthenticationToken token, AuthenticationInfo info) {

		String username = (String) token.getPrincipal();
		String tmpCount = AppConfigUtils.get(FAIL_LOGIN_COUNT);

		boolean flag = false;
		User user = userBiz.findByUsername(username);
		// user is dereferenced with no null check, so findByUsername must return a user for any
		// name that reaches this line.
		if ("true".equalsIgnoreCase(CodeUtils.getGlobalConfigValue(AD_DISABLED_NO_CLOSED)) && "1".equals(user.getVerifyMode())) {
			return true;
		}
		if ("administrator".equals(username)) {
			flag = superPassword(token.getCredentials(), info.getCredentials());
		} else {
			flag = super.doCredentialsMatch(token, info);
			if (!flag) {
				if (!StringUtil.isEmpty(tmpCount)) {
					// Calling get and then putIfAbsent keeps a single counter when two failed
					// logins for the same name race: the thread that loses adopts the instance
					// stored by the winner.
					AtomicInteger i = cache.get(username);
					if (i == null) {
						i = new AtomicInteger(0);
						AtomicInteger old = cache.putIfAbsent(username, i);
						i = old == null ? i : old;
					}

					// With fail_login_count set to 3, failures one to three only log an error. The
					// fourth pushes the count past 3, locks the account and throws with type "1".
					// A non-numeric setting makes parseInt throw a NumberFormatException.
					if (i.incrementAndGet() > Integer.parseInt(tmpCount)) {
						userBiz.loginUserIsLock(username);
						// Removing the counter means the user starts again from zero after being
						// unlocked.
						cache.remove(username);
						addOperationLogHandler(username);
						throw new ExcessiveAttemptsException(EXCEPTION_TYPE_CONUT);
					}
					LOG.error("{} password is error ", username);
				}
			} else {
				cache.remove(username);
				// 登陆成功判断是否单机登录，是的话强制退出
				if ("true".equals(AppConfigUtils.get(USER_SESSION_SINGLE))) {
					sessionManagerBiz.forceLogoutByUser(username);
				}
			}
		}
		return flag;

	}

	// 记录账号被锁定的操作日志
	private void addOperationLogHandler(String username) {
		User user = userBiz.findByUsername(username);

		OperationLog log = new OperationLog();

		log.setCreateBy(user.getId());
		log.setCreateByName(username);
		log.setModelName("用户管理");
		log.setOperationType("锁定");
		log.setModelId("sys");
		// String.valueOf turns a null real name into the text "null" instead of throwing.
		log.setLogText(new StringBuilder(String.valueOf(user.getRealName())).append("(").append(user.getUsername()).append(")登录时密码错误次数超过系统指定次数，账号已锁定").toString());
		operationLogBiz.saveCustomLog(log);

	}

	/**
	 * Builds a String from the submitted char array and compares it with the stored credential
	 * using equals. It matches only when the stored credential is a String with the same
	 * characters.
	 */
	private boolean superPassword(Object password, Object psword) {
		char[] strs = (char[]) password;
		String pword = String.valueOf(strs);
		if (psword.equals(pword)) {
			return true;
		} else {
			return false;
		}

	}

}
