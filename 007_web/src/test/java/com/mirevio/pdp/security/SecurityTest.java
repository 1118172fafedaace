/*
 * Drives login, access control, account locking and single-session login through the filter bean
 * shiroFilter and through the realm, credentials matcher, session DAO and user biz beans. Before
 * each test initFilter wraps that bean in a DelegatingFilterProxy, and the request helper builds
 * GET requests under /pdp that, given a session, carry its id as the JSESSIONID cookie, so a
 * session written straight to the session DAO lets a request reach pages as a logged-in user
 * without posting the login form. Row names come from a random tag plus a counter, and unbind
 * clears Shiro's thread state after each test.
 */
package com.mirevio.pdp.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mirevio.pdp.admin.biz.SessionManagerBiz;
import com.mirevio.pdp.admin.biz.UserBiz;
import com.mirevio.pdp.admin.dao.ModuleDao;
import com.mirevio.pdp.admin.dao.PermissionDao;
import com.mirevio.pdp.admin.dao.PermissionResourceDao;
import com.mirevio.pdp.admin.dao.ResourceDao;
import com.mirevio.pdp.admin.dao.RoleDao;
import com.mirevio.pdp.admin.dao.RolePermissionDao;
import com.mirevio.pdp.admin.dao.UserDao;
import com.mirevio.pdp.admin.dao.UserRoleDao;
import com.mirevio.pdp.admin.license.DefaultLicenseHandler;
import com.mirevio.pdp.admin.model.Module;
import com.mirevio.pdp.admin.model.Permission;
import com.mirevio.pdp.admin.model.PermissionResource;
import com.mirevio.pdp.admin.model.Resource;
import com.mirevio.pdp.admin.model.Role;
import com.mirevio.pdp.admin.model.RolePermission;
import com.mirevio.pdp.admin.model.User;
import com.mirevio.pdp.admin.model.UserRole;
import com.mirevio.pdp.admin.shiro.LimitCredentialsMatcher;
import com.mirevio.pdp.admin.shiro.PDPShiroRealm;
import com.mirevio.pdp.common.id.IDGenerate;
import com.mirevio.pdp.common.utils.MD5Utils;
import com.mirevio.pdp.core.enums.Status;
import com.mirevio.pdp.core.enums.YesNoEnum;
import com.mirevio.pdp.core.spring.ApplicationContextAccessor;
import com.mirevio.pdp.core.spring.ExtendedPropertyPlaceholderConfigurer;
import com.mirevio.pdp.core.utils.AppConfigUtils;
import com.mirevio.pdp.db.transaction.DynamicDataSourceTransactionManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.DisabledAccountException;
import org.apache.shiro.authc.ExcessiveAttemptsException;
import org.apache.shiro.authc.LockedAccountException;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.mgt.SecurityManager;
import org.apache.shiro.session.Session;
import org.apache.shiro.session.mgt.SimpleSession;
import org.apache.shiro.session.mgt.eis.SessionDAO;
import org.apache.shiro.subject.SimplePrincipalCollection;
import org.apache.shiro.subject.Subject;
import org.apache.shiro.subject.support.DefaultSubjectContext;
import org.apache.shiro.util.ThreadContext;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.web.servlet.DispatcherServlet;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.filter.DelegatingFilterProxy;

/**
 * Security through the real Spring XML against MariaDB: requests pass the filter "shiroFilter" as web.xml declares it
 * (under context path /pdp); what lies behind the licence check is called on the real beans directly.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration("classpath*:spring/*.xml")
public class SecurityTest {

    /**
     * Supplies the servlet context for the filter config, the mock requests and every
     * DispatcherServlet.
     */
    @Autowired
    private WebApplicationContext context;
    @Autowired
    private UserDao userDao;
    @Autowired
    private RoleDao roleDao;
    @Autowired
    private PermissionDao permissionDao;
    @Autowired
    private ModuleDao moduleDao;
    @Autowired
    private ResourceDao resourceDao;
    @Autowired
    private UserRoleDao userRoleDao;
    @Autowired
    private RolePermissionDao rolePermissionDao;
    @Autowired
    private PermissionResourceDao permissionResourceDao;
    @Autowired
    private UserBiz userBiz;
    @Autowired
    private SessionManagerBiz sessionManagerBiz;
    /**
     * Checks a typed password against the stored MD5 hash and counts failed attempts per user.
     */
    @Autowired
    private LimitCredentialsMatcher matcher;
    @Autowired
    private PDPShiroRealm realm;
    /**
     * Where session() stores sessions; sessionManagerBiz lists the same sessions back.
     */
    @Autowired
    private SessionDAO sessionDAO;
    /**
     * Called directly to reach the cause of a refused login, and used by bind to rebuild a subject
     * from a session id.
     */
    @Autowired
    private SecurityManager securityManager;
    /**
     * Its data source is used once, to count the lock log row in OperationLog.
     */
    @Autowired
    private DynamicDataSourceTransactionManager transactionManager;

    /**
     * The first 10 characters of a uuid keep names unique across runs yet short: the first user is
     * sec plus the tag plus u1.
     */
    private final String tag = IDGenerate.uuid().substring(0, 10);
    /**
     * Counts users made by this instance; a new instance per test method starts it at 0 again.
     */
    private int users;
    private DelegatingFilterProxy shiroFilter;

    @Before
    public void initFilter() throws Exception {
        // The proxy looks up the bean named like the filter, shiroFilter, in the web application
        // context registered with this servlet context.
        MockFilterConfig config = new MockFilterConfig(context.getServletContext(), "shiroFilter");
        // With targetFilterLifecycle true the proxy also calls init on the target filter bean.
        config.addInitParameter("targetFilterLifecycle", "true");
        shiroFilter = new DelegatingFilterProxy();
        shiroFilter.init(config);
    }

    @After
    public void unbind() {
        // Removes everything bound to the thread, including the subject bound by bind, so it
        // cannot reach the next test.
        ThreadContext.remove();
    }

    /**
     * A normal, unlocked user with the right password is refused by the licence check, while a
     * locked and a disabled user get their own exceptions, which shows those two checks run before
     * the licence check.
     */
    @Test
    public void loginIsRefusedByLicenceCheckAfterLockAndDisableChecks() throws Exception {
        User user = addUser(Status.Normal, YesNoEnum.No);
        assertEquals(AuthenticationException.class.getName(), loginFailure(user.getUsername(), "pw"));
        // A refused login leaves no session recorded for the user.
        assertNull(sessionManagerBiz.getSessionByUser(user.getUsername()));
        try {
            // Authenticating directly gives the exception object, whose cause shows where the
            // refusal came from; through the filter only its class name is kept.
            securityManager.authenticate(new UsernamePasswordToken(user.getUsername(), "pw"));
            fail();
        } catch (AuthenticationException e) {
            assertLicenceRefusal(e.getCause());
        }

        assertEquals(LockedAccountException.class.getName(), loginFailure(addUser(Status.Normal, YesNoEnum.Yes).getUsername(), "pw"));
        assertEquals(DisabledAccountException.class.getName(), loginFailure(addUser(Status.Disable, YesNoEnum.No).getUsername(), "pw"));
    }

    /**
     * Without a session an ajax request gets 401 with a JSON error text, and a plain request is
     * redirected to the login page; neither reaches the rest of the chain.
     */
    @Test
    public void requestWithoutLoginGets401ForAjaxElseLoginForm() throws Exception {
        MockHttpServletRequest request = request("/user/list.html", null);
        request.addHeader("X-Requested-With", "XMLHttpRequest");
        MockHttpServletResponse response = new MockHttpServletResponse();
        MockFilterChain chain = new MockFilterChain();
        shiroFilter.doFilter(request, response, chain);
        assertEquals(401, response.getStatus());
        // The error text is the message session.timeout.msg, wrapped as the value of errorMsg.
        assertEquals("{\"errorMsg\": \"" + ApplicationContextAccessor.getMessage("session.timeout.msg") + "\"}",
                response.getContentAsString());
        // MockFilterChain records a request only when it is invoked, so null means the filter
        // stopped the request.
        assertNull(chain.getRequest());

        response = new MockHttpServletResponse();
        // The same chain is reused; it must still have no request, so this request was stopped
        // too.
        shiroFilter.doFilter(request("/user/list.html", null), response, chain);
        assertEquals("/pdp/login.html", response.getRedirectedUrl());
        assertNull(chain.getRequest());
    }

    /**
     * userBiz.save refuses a new user through the licence check before anything is stored, so the
     * username is not found afterwards.
     */
    @Test
    public void newUserIsRefusedByLicenceCheckAndNotStored() {
        User user = user(Status.Normal, YesNoEnum.No);
        try {
            userBiz.save(user);
            fail();
        } catch (IllegalArgumentException e) {
            assertLicenceRefusal(e);
        }
        assertNull(userBiz.findByUsername(user.getUsername()));
    }

    /**
     * The right password matches; fail_login_count wrong attempts each return false without
     * locking, and the next one throws, locks the user and writes one lock log row, e.g. with a
     * count of 3 wrong tries 1 to 3 return false and the fourth throws.
     */
    @Test
    public void credentialsMatcherChecksMd5PasswordAndLocksAfterFailures() {
        User user = addUser(Status.Normal, YesNoEnum.No);
        assertTrue(matcher.doCredentialsMatch(token(user, "pw"), info(user)));
        // The limit is read from the app configuration, so the loop follows whatever value is
        // configured.
        int limit = Integer.parseInt(AppConfigUtils.get("fail_login_count"));
        for (int i = 0; i < limit; i++) {
            assertFalse(matcher.doCredentialsMatch(token(user, "wrong"), info(user)));
        }
        assertEquals(YesNoEnum.No, userBiz.findByUsername(user.getUsername()).getIsLock());
        try {
            matcher.doCredentialsMatch(token(user, "wrong"), info(user));
            fail();
        } catch (ExcessiveAttemptsException e) {
            assertEquals("1", e.getMessage());
        }
        assertEquals(YesNoEnum.Yes, userBiz.findByUsername(user.getUsername()).getIsLock());
        // The lock row is found by the user's id as creator, the model name 用户管理 and the type 锁定.
        assertEquals(Integer.valueOf(1), new JdbcTemplate(transactionManager.getDataSource()).queryForObject(
                "SELECT count(*) FROM OperationLog WHERE createBy = ? AND modelName = '用户管理' AND operationType = '锁定'",
                Integer.class, user.getId()));
    }

    /**
     * Links a new user to a role, permission and resource, adds two modules, then checks which
     * URLs the filter lets through, the rendered main page with its menu, and the roles and
     * permissions the realm reports.
     */
    @Test
    public void realmGivesRolesAndPermissionsAndUrlFilterChecksResources() throws Exception {
        User user = addUser(Status.Normal, YesNoEnum.No);
        Role role = new Role();
        role.setRoleCode("role" + tag);
        role.setRoleName("role" + tag);
        role.setParentId("0");
        role.setStatus(Status.Normal);
        roleDao.add(role);
        Permission permission = new Permission();
        // The id is a decimal string from System.nanoTime because PermissionResource takes numeric
        // ids and Long.valueOf must be able to parse it later.
        permission.setId(String.valueOf(System.nanoTime()));
        permission.setPermissionCode("perm" + tag);
        permission.setPermissionName("perm" + tag);
        permission.setModuleId("module" + tag);
        permissionDao.add(permission);
        Resource resource = new Resource();
        resource.setId(String.valueOf(System.nanoTime()));
        resource.setUrl("sec" + tag + "/**");
        resource.setResourceName("sec" + tag);
        resource.setIsPermission(YesNoEnum.Yes);
        resourceDao.add(resource);
        UserRole userRole = new UserRole();
        userRole.setUserId(user.getId());
        userRole.setRoleId(role.getId());
        userRoleDao.add(userRole);
        RolePermission rolePermission = new RolePermission();
        rolePermission.setRoleId(role.getId());
        rolePermission.setPermissionId(permission.getId());
        rolePermissionDao.add(rolePermission);
        PermissionResource permissionResource = new PermissionResource();
        permissionResource.setPermissionId(Long.valueOf(permission.getId()));
        permissionResource.setResourceId(Long.valueOf(resource.getId()));
        permissionResourceDao.add(permissionResource);

        // The top module's id equals the permission's module id, and the child module hangs under
        // the top module.
        Module top = module("module" + tag, "0", YesNoEnum.Yes);
        Module child = module("child" + tag, top.getId(), YesNoEnum.No);

        Session session = session(user);
        // the first URL after login, whichever it is, runs the authorisation that gives the principal its resources
        assertTrue(passes(request("/sec" + tag + "/list.html", session)));
        // A URL outside the user's resources does not reach the chain.
        assertFalse(passes(request("/other" + tag + "/list.html", session)));
        MockHttpServletRequest ajax = request("/other" + tag + "/list.html", session);
        ajax.addHeader("X-Requested-With", "XMLHttpRequest");
        MockHttpServletResponse response = new MockHttpServletResponse();
        shiroFilter.doFilter(ajax, response, new MockFilterChain());
        // For an ajax request the same refusal is answered with status 403.
        assertEquals(403, response.getStatus());

        // the page after login: the user's name, the menu of the modules and the logout link
        response = new MockHttpServletResponse();
        // The chain hands the request on to a DispatcherServlet, which renders the main page into
        // the response.
        shiroFilter.doFilter(request("/main/main.html", session), response, new MockFilterChain(servlet()));
        String page = response.getContentAsString();
        // The menu must nest the child module's link in a list right under the top module's link,
        // each link built as /pdp/ plus the module path.
        assertTrue(page, page.contains(user.getRealName()) && page.contains("/pdp/logout.html")
                && page.contains("<a href=\"/pdp/" + top.getPath() + "\">" + top.getModuleName() + "</a>\n<ul>\n"
                        + "<li><a href=\"/pdp/" + child.getPath() + "\">" + child.getModuleName() + "</a></li>"));

        // Binding the session makes the subject logged in on this thread before the realm is
        // called outside the filter.
        bind(session);
        // Besides the role code and the permission code linked here, the info also holds the role
        // user, which no row made here gives.
        AuthorizationInfo info = realm.doGetAuthorizationInfo(new SimplePrincipalCollection(user, "test"));
        assertTrue(info.getRoles().contains("user"));
        assertTrue(info.getRoles().contains("role" + tag));
        assertTrue(info.getStringPermissions().contains("perm" + tag));
    }

    /**
     * A successful password check leaves the user's session alone under the configured setting,
     * but ends it once user.session.single is "true".
     */
    @Test
    public void singleSessionLoginEndsTheUsersEarlierSession() throws Exception {
        User user = addUser(Status.Normal, YesNoEnum.No);
        Session session = session(user);
        // a successful password check ends the user's other session when user.session.single is "true"
        assertTrue(matcher.doCredentialsMatch(token(user, "pw"), info(user)));
        assertTrue(sessionIds().contains(session.getId()));
        // The settings live in a static map shared by every test in the JVM, so the old value is
        // put back in finally.
        Map<Object, Object> settings = settings();
        Object single = settings.get("user.session.single");
        settings.put("user.session.single", "true");
        try {
            assertTrue(matcher.doCredentialsMatch(token(user, "pw"), info(user)));
        } finally {
            settings.put("user.session.single", single);
        }
        assertFalse(sessionIds().contains(session.getId()));
    }

    /**
     * Posts the credentials to /login.html through the filter into a DispatcherServlet and returns
     * the exception class name the filter stores as shiroLoginFailure, after checking that the
     * login form shown again contains 登录失败： followed by that name.
     */
    private String loginFailure(String username, String password) throws Exception {
        MockHttpServletRequest request = request("/login.html", null);
        request.setMethod("POST");
        request.setParameter("username", username);
        request.setParameter("password", password);
        MockHttpServletResponse response = new MockHttpServletResponse();
        shiroFilter.doFilter(request, response, new MockFilterChain(servlet()));
        // the login form is shown again with the failure
        String failure = (String) request.getAttribute("shiroLoginFailure");
        assertTrue(response.getContentAsString().contains("登录失败：" + failure));
        return failure;
    }

    /**
     * Each call builds and initialises a new DispatcherServlet from dispatcher.xml under the
     * servlet name pdp.
     */
    private DispatcherServlet servlet() throws Exception {
        DispatcherServlet servlet = new DispatcherServlet();
        servlet.setContextConfigLocation("classpath:springmvc/dispatcher.xml");
        servlet.init(new MockServletConfig(context.getServletContext(), "pdp"));
        return servlet;
    }

    /**
     * The id also forms the name and path: id module<tag> gives name 模块module<tag> and path
     * module<tag>/list.html.
     */
    private Module module(String id, String parentId, YesNoEnum isPermission) {
        Module module = new Module();
        module.setId(id);
        module.setModuleName("模块" + id);
        module.setPath(id + "/list.html");
        module.setParentId(parentId);
        module.setIsPermission(isPermission);
        module.setStatus(Status.Normal);
        moduleDao.add(module);
        return module;
    }

    /**
     * True only when the filter passed the request on down the chain.
     */
    private boolean passes(MockHttpServletRequest request) throws Exception {
        MockFilterChain chain = new MockFilterChain();
        shiroFilter.doFilter(request, new MockHttpServletResponse(), chain);
        return chain.getRequest() != null;
    }

    /**
     * Example: path /sec<tag>/list.html gives URI /pdp/sec<tag>/list.html with context path /pdp
     * and the path itself as servlet path.
     */
    private MockHttpServletRequest request(String path, Session session) {
        MockHttpServletRequest request = new MockHttpServletRequest(context.getServletContext(), "GET", "/pdp" + path);
        request.setContextPath("/pdp");
        request.setServletPath(path);
        if (session != null) {
            // The filter finds the session by the id in this cookie.
            request.setCookies(new Cookie("JSESSIONID", session.getId().toString()));
        }
        return request;
    }

    /** A session of a logged-in user, as a successful login leaves it in the session DAO. */
    private Session session(User user) {
        // The principal stored is the User object itself under realm name test, and the
        // authenticated flag marks the subject rebuilt from this session as logged in.
        SimpleSession session = new SimpleSession("127.0.0.1");
        session.setAttribute(DefaultSubjectContext.PRINCIPALS_SESSION_KEY, new SimplePrincipalCollection(user, "test"));
        session.setAttribute(DefaultSubjectContext.AUTHENTICATED_SESSION_KEY, Boolean.TRUE);
        // create assigns the session id that the cookie and bind use.
        sessionDAO.create(session);
        return session;
    }

    private void bind(Session session) {
        Subject subject = new Subject.Builder(securityManager).sessionId(session.getId()).buildSubject();
        // Fails unless the session was found and read back as logged in.
        assertTrue(subject.isAuthenticated());
        ThreadContext.bind(subject);
    }

    private List<Object> sessionIds() {
        List<Object> ids = new ArrayList<Object>();
        // Lists every session the session manager knows, with no filter given.
        for (Session session : sessionManagerBiz.findSessionList(null)) {
            ids.add(session.getId());
        }
        return ids;
    }

    /**
     * Builds a user without storing it; the password is the MD5 of pw, so a token with pw matches
     * it.
     */
    private User user(Status status, YesNoEnum isLock) {
        User user = new User();
        // Pre-increment numbers the first user 1.
        user.setUsername("sec" + tag + "u" + (++users));
        user.setRealName("安全" + users);
        user.setPassword(MD5Utils.encrypt("pw"));
        user.setStatus(status);
        user.setIsLock(isLock);
        return user;
    }

    /**
     * Stores through userDao rather than userBiz.save, which the licence check refuses.
     */
    private User addUser(Status status, YesNoEnum isLock) {
        User user = user(status, isLock);
        userDao.add(user);
        return user;
    }

    private static UsernamePasswordToken token(User user, String password) {
        return new UsernamePasswordToken(user.getUsername(), password);
    }

    private static SimpleAuthenticationInfo info(User user) {
        // The stored hash is the credential the matcher compares the typed password against.
        return new SimpleAuthenticationInfo(user, user.getPassword(), "test");
    }

    /** The refusal comes out of DefaultLicenseHandler (directly or through the licence it asks). */
    private static void assertLicenceRefusal(Throwable e) {
        assertTrue(String.valueOf(e), e instanceof IllegalArgumentException);
        boolean fromHandler = false;
        // A frame of DefaultLicenseHandler anywhere in the stack trace counts, whether the handler
        // threw or called the code that threw.
        for (StackTraceElement element : e.getStackTrace()) {
            fromHandler |= element.getClassName().equals(DefaultLicenseHandler.class.getName());
        }
        assertTrue(fromHandler);
    }

    @SuppressWarnings("unchecked")
    private static Map<Object, Object> settings() throws Exception {
        // Reads the static field cache by reflection, hence get(null); changes to the map take
        // effect for code that reads a setting afterwards.
        Field field = ExtendedPropertyPlaceholderConfigurer.class.getDeclaredField("cache");
        field.setAccessible(true);
        return (Map<Object, Object>) field.get(null);
    }
}
