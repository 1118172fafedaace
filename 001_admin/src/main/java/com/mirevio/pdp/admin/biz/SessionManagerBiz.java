/*
 * Monitors and ends logged-in sessions using the Shiro SessionDAO's set of active sessions,
 * reading each session's principals attribute to find its User. The listing methods optionally
 * page their result through Pagination. forceLogout stops and deletes sessions by id and records
 * one operation log naming the affected users. forceLogoutByUser finds a session by username with
 * getSessionByUser and ends it.
 */
package com.mirevio.pdp.admin.biz;

import com.mirevio.pdp.admin.model.CurrentUserInfo;
import com.mirevio.pdp.admin.model.User;
import com.mirevio.pdp.admin.utils.AdminConfigUtils;
import com.mirevio.pdp.common.utils.DateUtils;
import com.mirevio.pdp.common.utils.StringUtil;
import com.mirevio.pdp.core.condition.Pagination;
import com.mirevio.pdp.operationlog.biz.OperationLogBiz;
import com.mirevio.pdp.operationlog.model.OperationLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.shiro.session.Session;
import org.apache.shiro.session.mgt.eis.SessionDAO;
import org.apache.shiro.subject.PrincipalCollection;
import org.apache.shiro.subject.support.DefaultSubjectContext;
import org.apache.shiro.util.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 系统监控
 *
 */
@Service
public class SessionManagerBiz {
	@Autowired
	private SessionDAO sessionDao;

	@Resource
	private OperationLogBiz operationLogBiz;

	public List<Session> findSessionList(Pagination page) {
		Collection<Session> sessionList = sessionDao.getActiveSessions();
		// Copies the active sessions into a list so Pagination can slice it; the list is a
		// snapshot, so later session changes do not alter it.
		List<Session> list = Arrays.asList(sessionList.toArray(new Session[0]));

		if (page == null) {
			return list;
		}
		return page.getPageList(list);
	}

	/**
	 * Builds one entry per authenticated session, skipping sessions without principals and
	 * sessions of the "administrator" account; a user logged in twice appears twice. A null page
	 * returns the full list.
	 */
	public List<CurrentUserInfo> findLineList(Pagination page) {
		List<CurrentUserInfo> userInfos = new ArrayList<CurrentUserInfo>();
		Collection<Session> sessionList = sessionDao.getActiveSessions();
		CurrentUserInfo currentUserInfo = null;
		User currentuser = AdminConfigUtils.getCurrentUser();
		for (Session session : sessionList) {
			PrincipalCollection existingPrincipals = (PrincipalCollection) session
					.getAttribute(DefaultSubjectContext.PRINCIPALS_SESSION_KEY);
			if (!CollectionUtils.isEmpty(existingPrincipals)) {
				User user = (User) existingPrincipals.getPrimaryPrincipal();
				if (user != null && !"administrator".equals(user.getUsername())) {

					currentUserInfo = new CurrentUserInfo();
					String username = user.getUsername();
					String startTimestamp = DateUtils.formatToSecond(session.getStartTimestamp());
					String lastAccessTime = DateUtils.formatToSecond(session.getLastAccessTime());
					String ip = session.getHost();
					// the current user's own session gets no id, so it cannot be forced offline
					if (!currentuser.getId().equals(user.getId())) {
						currentUserInfo.setSessionid(session.getId().toString());
					}
					currentUserInfo.setUserId(user.getId());
					currentUserInfo.setUsername(username);
					currentUserInfo.setStartTimestamp(startTimestamp);
					currentUserInfo.setLastAccessTime(lastAccessTime);
					currentUserInfo.setIp(ip);
					// An entry is added only when the username is non-empty, even though the
					// object has already been filled in by this point.
					if (user.getUsername() != null && !user.getUsername().equals("")) {
						userInfos.add(currentUserInfo);
					}
				}
			}
		}
		if (page == null) {
			return userInfos;
		}
		return page.getPageList(userInfos);
	}

	/**
	 * Counts active sessions whose principals attribute holds a non-null primary principal, so
	 * anonymous sessions are excluded. Unlike findLineList, sessions of the administrator account
	 * are counted.
	 */
	public int getSesessionCount() {
		AtomicInteger count = new AtomicInteger(0);
		Collection<Session> sessionList = sessionDao.getActiveSessions();
		if (StringUtil.isNotEmpty(sessionList)) {
			Iterator<Session> it = sessionList.iterator();
			while (it.hasNext()) {
				Session session = it.next();
				PrincipalCollection existingPrincipals = (PrincipalCollection) session
						.getAttribute(DefaultSubjectContext.PRINCIPALS_SESSION_KEY);
				if (!CollectionUtils.isEmpty(existingPrincipals)) {
					Object user = existingPrincipals.getPrimaryPrincipal();
					if (user != null) {
						count.incrementAndGet();
					}
				}
			}
		}
		return count.get();

	}

	/**
	 * Takes comma-separated session ids such as "a1,b2" and skips entries equal to the text
	 * "null". Each session found is stopped, removed from the DAO, and its owner's real name is
	 * recorded. Any exception returns false without writing a log. Otherwise one log entry is
	 * saved and true is returned, even when no session was found.
	 */
	public boolean forceLogout(String sessionId) {

		String logoutUser = "";
		try {
			if (!StringUtils.isBlank(sessionId)) {
				String[] sessionIdArr = sessionId.split(",");
				for (int i = 0; i < sessionIdArr.length; i++) {
					if (!"null".equals(sessionIdArr[i])) {
						Session session = sessionDao.readSession(sessionIdArr[i]);
						if (session != null) {
							session.stop();
							sessionDao.delete(session);

							User user = new User();
							PrincipalCollection existingPrincipals = (PrincipalCollection) session
									.getAttribute(DefaultSubjectContext.PRINCIPALS_SESSION_KEY);
							if (!CollectionUtils.isEmpty(existingPrincipals)) {
								user = (User) existingPrincipals.getPrimaryPrincipal();
							}
							// Names are collected with a trailing comma that the log text below
							// strips off; for example "A,B," becomes "[A,B]".
							logoutUser += user.getRealName() + ",";
						}
					}
				}
			}
		} catch (Exception e) {
			return false;
		}
		OperationLog log = new OperationLog();
		log.setModelName("系统监控");
		log.setModelId("sys");
		log.setOperationType("强制下线");
		log.setLogText(AdminConfigUtils.getCurrentUser().getRealName() + "("
				+ AdminConfigUtils.getCurrentUsername() + ")" + "强制下线了["
				+ (logoutUser.isEmpty() ? "" : logoutUser.substring(0, logoutUser.length() - 1))
				+ "]");
		operationLogBiz.saveCustomLog(log);
		return true;
	}

	/**
	 * 根据用户查找session
	 */
	public Session getSessionByUser(String username) {
		if (username == null) {
			throw new IllegalArgumentException("username param is null");
		}

		// Returns the first active session whose User has this username, so other sessions of the
		// same user are not considered; null means no match.
		Collection<Session> sessionList = sessionDao.getActiveSessions();

		if (StringUtil.isNotEmpty(sessionList)) {
			Iterator<Session> it = sessionList.iterator();
			while (it.hasNext()) {
				Session session = it.next();
				PrincipalCollection existingPrincipals = (PrincipalCollection) session
						.getAttribute(DefaultSubjectContext.PRINCIPALS_SESSION_KEY);
				if (!CollectionUtils.isEmpty(existingPrincipals)) {
					User user = (User) existingPrincipals.getPrimaryPrincipal();
					if (user != null && username.equals(user.getUsername())) {
						return session;
					}
				}

			}
		}
		return null;
	}
	
	/**
	 * 根据用户名为用户强制下线
	 */
	public void forceLogoutByUser(String username) {
		// 先获取对应的session，然后踢出用户
		Session session = this.getSessionByUser(username);
		// session不为空的情况
		if (session != null) {
			// Only the single session returned above is ended. stop invalidates it, and delete
			// removes it from the DAO so it no longer counts as active.
			session.stop();
			sessionDao.delete(session);
		}
	}
	
}
