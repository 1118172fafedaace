/*
 * Runs the admin business services end to end through the full Spring context against a live
 * database. Each test builds its own rows with the helper factories, which use random names, so
 * repeated runs do not collide. Tests that need a current user bind a Shiro subject to the thread
 * with login, and logout unbinds it after each test. Some checks bypass the services and read
 * tables through a JdbcTemplate built on the transaction manager's data source, and a few calls go
 * through call, which dispatches by "service.method" component key. Tests that change shared
 * state, such as the mail settings or the messages file, put it back in finally blocks.
 */
package com.mirevio.pdp.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.mirevio.pdp.admin.biz.CreateTableSqlBiz;
import com.mirevio.pdp.admin.biz.GlobalPropertiesBiz;
import com.mirevio.pdp.admin.biz.GlobalValueBiz;
import com.mirevio.pdp.admin.biz.LoginLogBiz;
import com.mirevio.pdp.admin.biz.ModuleBiz;
import com.mirevio.pdp.admin.biz.OrgBiz;
import com.mirevio.pdp.admin.biz.PermissionBiz;
import com.mirevio.pdp.admin.biz.PermissionResourceBiz;
import com.mirevio.pdp.admin.biz.PersonalCenterBiz;
import com.mirevio.pdp.admin.biz.PersonalModuleBiz;
import com.mirevio.pdp.admin.biz.ResourceBiz;
import com.mirevio.pdp.admin.biz.ResourceMessageBiz;
import com.mirevio.pdp.admin.biz.RoleBiz;
import com.mirevio.pdp.admin.biz.RolePermissionBiz;
import com.mirevio.pdp.admin.biz.SessionManagerBiz;
import com.mirevio.pdp.admin.biz.UserBiz;
import com.mirevio.pdp.admin.biz.UserRoleBiz;
import com.mirevio.pdp.admin.dao.PermissionDao;
import com.mirevio.pdp.admin.dao.ResourceDao;
import com.mirevio.pdp.admin.dao.RoleDao;
import com.mirevio.pdp.admin.dao.RolePermissionDao;
import com.mirevio.pdp.admin.dao.UserDao;
import com.mirevio.pdp.admin.dao.UserRoleDao;
import com.mirevio.pdp.admin.model.CurrentUserInfo;
import com.mirevio.pdp.admin.model.GlobalProperties;
import com.mirevio.pdp.admin.model.GlobalValue;
import com.mirevio.pdp.admin.model.LoginLog;
import com.mirevio.pdp.admin.model.Module;
import com.mirevio.pdp.admin.model.Org;
import com.mirevio.pdp.admin.model.Permission;
import com.mirevio.pdp.admin.model.PersonalModule;
import com.mirevio.pdp.admin.model.Resource;
import com.mirevio.pdp.admin.model.Role;
import com.mirevio.pdp.admin.model.RolePermission;
import com.mirevio.pdp.admin.model.User;
import com.mirevio.pdp.admin.model.UserRole;
import com.mirevio.pdp.admin.utils.mail.JavaMailSendImplEx;
import com.mirevio.pdp.admin.vo.OrgVo;
import com.mirevio.pdp.admin.vo.PersonalCenterVo;
import com.mirevio.pdp.common.bean.TreeNode;
import com.mirevio.pdp.common.id.IDGenerate;
import com.mirevio.pdp.common.utils.MD5Utils;
import com.mirevio.pdp.core.component.ServiceCallException;
import com.mirevio.pdp.core.component.local.DefaultLocalComponentService;
import com.mirevio.pdp.core.condition.Condition;
import com.mirevio.pdp.core.condition.Pagination;
import com.mirevio.pdp.core.enums.Status;
import com.mirevio.pdp.core.enums.YesNoEnum;
import com.mirevio.pdp.core.spring.ExtendedMessageProperty;
import com.mirevio.pdp.db.transaction.DynamicDataSourceTransactionManager;
import com.mirevio.pdp.modeler.biz.DictionaryBiz;
import com.mirevio.pdp.modeler.biz.GlobalConfigBiz;
import com.mirevio.pdp.modeler.enums.DicCategoryEnum;
import com.mirevio.pdp.modeler.model.Dictionary;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.shiro.mgt.DefaultSecurityManager;
import org.apache.shiro.session.mgt.SimpleSession;
import org.apache.shiro.session.mgt.eis.SessionDAO;
import org.apache.shiro.subject.SimplePrincipalCollection;
import org.apache.shiro.subject.support.DefaultSubjectContext;
import org.apache.shiro.subject.support.DelegatingSubject;
import org.apache.shiro.util.ThreadContext;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;

/**
 * 001_admin jobs through the real Spring XML against MariaDB (bash bin/db.sh); rows carry fresh names.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration("classpath*:spring/*.xml")
public class AdminTest {

    /**
     * DAOs seed fixture rows directly; the Biz beans below are the code whose results the tests
     * check.
     */
    @Autowired private UserDao userDao;
    @Autowired private RoleDao roleDao;
    @Autowired private UserRoleDao userRoleDao;
    @Autowired private RolePermissionDao rolePermissionDao;
    @Autowired private PermissionDao permissionDao;
    @Autowired private ResourceDao resourceDao;
    @Autowired private UserBiz userBiz;
    @Autowired private RoleBiz roleBiz;
    @Autowired private UserRoleBiz userRoleBiz;
    @Autowired private RolePermissionBiz rolePermissionBiz;
    @Autowired private PermissionBiz permissionBiz;
    @Autowired private PermissionResourceBiz permissionResourceBiz;
    @Autowired private ResourceBiz resourceBiz;
    @Autowired private ModuleBiz moduleBiz;
    @Autowired private OrgBiz orgBiz;
    @Autowired private DictionaryBiz dictionaryBiz;
    @Autowired private SessionDAO sessionDAO;
    @Autowired private SessionManagerBiz sessionManagerBiz;
    @Autowired private LoginLogBiz loginLogBiz;
    @Autowired private GlobalConfigBiz globalConfigBiz;
    @Autowired private JavaMailSendImplEx mailSender;
    @Autowired private GlobalPropertiesBiz globalPropertiesBiz;
    @Autowired private GlobalValueBiz globalValueBiz;
    @Autowired private PersonalCenterBiz personalCenterBiz;
    @Autowired private PersonalModuleBiz personalModuleBiz;
    @Autowired private ResourceMessageBiz resourceMessageBiz;
    @Autowired private CreateTableSqlBiz createTableSqlBiz;
    /**
     * Only its data source is used, to build the raw JdbcTemplate in setUp.
     */
    @Autowired private DynamicDataSourceTransactionManager transactionManager;

    /**
     * Rebuilt before each test and used to read columns the services do not expose, such as the
     * deleted flag and OperationLog rows.
     */
    private JdbcTemplate jdbc;

    @Before
    public void setUp() {
        jdbc = new JdbcTemplate(transactionManager.getDataSource());
    }

    @After
    public void logout() {
        // login binds a subject to this thread; without unbinding here, the next test on the same
        // thread would still run as that user.
        ThreadContext.unbindSubject();
    }

    @Test
    public void findUserByUsernameAndByComponentKey() throws Exception {
        User user = user("查找");
        assertEquals(user.getId(), userBiz.findByUsername(user.getUsername()).getId());
        // An unknown username yields null rather than an exception.
        assertNull(userBiz.findByUsername("no-" + user.getUsername()));
        // Dispatched by component key and returned as JSON text; the assertion matches substrings,
        // so the order of fields in the output does not matter.
        String json = call("adminInEndpoint.findByUsername", user.getUsername());
        assertTrue(json, json.contains("\"username\":\"" + user.getUsername() + "\"") && json.contains("\"realName\":\"查找\""));
    }

    @Test
    public void loadUserRolesPermissionsModulesAndResources() {
        User user = user("权限");
        Role role = role(null, "r");
        link(user, role);
        Module module = module("0", YesNoEnum.Yes);
        Permission permission = new Permission();
        // Permission and resource ids must be digit strings because they are passed through
        // Long.valueOf when linked below.
        permission.setId(numericId());
        permission.setPermissionCode("pc-" + module.getModuleName());
        permission.setModuleId(module.getId());
        permissionDao.add(permission);
        RolePermission rolePermission = new RolePermission();
        rolePermission.setRoleId(role.getId());
        rolePermission.setPermissionId(permission.getId());
        rolePermissionDao.add(rolePermission);
        Resource resource = new Resource();
        resource.setId(numericId());
        resource.setUrl("perm/" + module.getModuleName() + ".html*");
        resource.setIsPermission(YesNoEnum.Yes);
        resourceDao.add(resource);
        // Links the resource to the permission; the list of resource ids and the permission id are
        // both given as Long values.
        permissionResourceBiz.savePermissionResource(Collections.singletonList(Long.valueOf(resource.getId())),
                Long.valueOf(permission.getId()));
        login(user);
        // a deleted user of the same name is left out
        User namesake = new User();
        namesake.setUsername(user.getUsername());
        userDao.add(namesake);
        userBiz.delete(namesake);

        // Loads the user together with role codes, each role's permission codes, the flat
        // permission list, and the modules and resources the permissions reach. Modules and
        // resources are checked only for containment.
        User loaded = userBiz.findUserRolePermission(user.getUsername());
        assertEquals(Collections.singletonList(role.getRoleCode()), new ArrayList<String>(loaded.getRoleCodes()));
        assertEquals(Collections.singletonList(permission.getPermissionCode()),
                new ArrayList<String>(loaded.getRoles().get(0).getPermissionCodes()));
        assertEquals(permission.getId(), loaded.getPermissionList().get(0).getId());
        assertTrue(ids(loaded.getModuleList()).contains(module.getId()));
        assertTrue(ids(loaded.getResourceList()).contains(resource.getId()));

        assertEquals(role.getId(), roleBiz.findRolesByUserId(user.getId()).get(0).getId());
        assertEquals(Collections.singletonList(role.getId()), userRoleBiz.findRoleIdsListByUserId(user.getId()));
        assertEquals(Collections.singletonList(user.getId()), userRoleBiz.findUsersListByRoleId(role.getId()));
        // getPermissionList takes parsed Condition objects and returns plain row maps that include
        // the module's name under moduleName.
        List<HashMap<String, Object>> rows = permissionBiz.getPermissionList(
                Collections.singletonList(condition("id_eq", permission.getId())));
        assertEquals(module.getModuleName(), rows.get(0).get("moduleName"));
        // Removing the user's role links leaves findRolesByUserId empty.
        userRoleBiz.deleteRoleByUserId(user.getId());
        assertEquals(0, roleBiz.findRolesByUserId(user.getId()).size());
    }

    @Test
    public void importUsersFromExcel() throws Exception {
        Org org = org("0", Status.Normal);
        // The first 12 characters of a uuid make the usernames a…, b…, c…, d… and e… unique for
        // this run.
        String name = IDGenerate.uuid().substring(0, 12);
        // excel writes name, username and gender into columns 0 to 2 and the org code into column
        // 6; a null org code leaves that cell absent, so the user gets no org.
        Map<String, String> result = userBiz.importSystemUser(excel(
                new String[] {"导入一", "a" + name, "男", org.getOrgCode()},
                new String[] {"导入二", "b" + name, "女", null}));
        assertEquals(result.toString(), "true", result.get("success"));
        User imported = userBiz.findByUsername("a" + name);
        assertEquals(Status.Disable, imported.getStatus());
        assertEquals(MD5Utils.encrypt("a" + name), imported.getPassword());
        assertEquals(org.getId(), imported.getOrgId());
        assertNull(userBiz.findByUsername("b" + name).getOrgId());

        result = userBiz.importSystemUser(excel(new String[] {"导入三", "c" + name, "男", null},
                new String[] {" ", "d" + name, "男", null}));
        assertEquals("false", result.get("success"));
        // Rows are counted from the header as row 1, so the second data row, whose name is only a
        // space, is reported as row 3. A name made only of whitespace counts as missing.
        assertEquals("第3行姓名为必须项，请检查导入文件!", result.get("errmsg"));
        // "a"+name was imported above, so the single data row, reported as row 2, is a duplicate
        // account.
        assertEquals("第2行账号重复，请检查导入文件!",
                userBiz.importSystemUser(excel(new String[] {"导入四", "a" + name, "男", null})).get("errmsg"));
        // The failing batch saved nothing: its valid first row, c…, is absent as well.
        assertNull(userBiz.findByUsername("c" + name));
        // a name longer than its column is not saved, and the import says so
        String longName = new String(new char[101]).replace('\0', '名');
        assertEquals("false", userBiz.importSystemUser(excel(new String[] {longName, "e" + name, "男", null})).get("success"));
    }

    @Test
    public void enableDisableLockUnlockMoveOrgAndCheckNames() {
        User first = user("甲");
        User second = user("乙");
        // Several Biz methods take their ids as one comma-separated string, and a single id on its
        // own is also accepted.
        String ids = first.getId() + "," + second.getId();
        assertTrue(userBiz.enableOrDisableRole(ids, "disable"));
        assertEquals(Status.Disable, userBiz.findById(second.getId()).getStatus());
        assertTrue(userBiz.enableOrDisableRole(first.getId(), "enable"));
        assertEquals(Status.Normal, userBiz.findById(first.getId()).getStatus());

        // Locks by username rather than by id.
        userBiz.loginUserIsLock(first.getUsername());
        assertEquals(YesNoEnum.Yes, userBiz.findById(first.getId()).getIsLock());
        assertTrue(userBiz.unlockUser(ids));
        assertEquals(YesNoEnum.No, userBiz.findById(first.getId()).getIsLock());
        // Once both users are already unlocked, a second unlock of the same ids returns false.
        assertFalse(userBiz.unlockUser(ids));

        Org org = org("0", Status.Normal);
        assertTrue(userBiz.updateUserOrg(ids, org.getId()));
        assertEquals(org.getId(), userBiz.findById(second.getId()).getOrgId());
        // Real names come back joined by commas in the order of the ids.
        assertEquals("甲,乙", userBiz.getUserRealNames(ids));

        // checkName is true when the username is free or belongs to the given id, so first's
        // username is taken from second's point of view.
        assertFalse(userBiz.checkName(first.getUsername(), second.getId()));
        assertTrue(userBiz.checkName(first.getUsername(), first.getId()));
        assertTrue(userBiz.checkName("no-" + first.getUsername(), null));
        // For org, role and module, checkName takes (id, parentId, name). With a null id, an
        // existing name under parent "0" is a clash; with the row's own id, it is not.
        assertFalse(orgBiz.checkName(null, "0", org.getName()));
        assertTrue(orgBiz.checkName(org.getId(), "0", org.getName()));
        Role role = role(null, "n");
        assertFalse(roleBiz.checkName(null, "0", role.getRoleName()));
        assertTrue(roleBiz.checkName(role.getId(), "0", role.getRoleName()));
        Module module = module("0", YesNoEnum.No);
        assertFalse(moduleBiz.checkName(null, "0", module.getModuleName()));
        assertTrue(moduleBiz.checkName(module.getId(), "0", module.getModuleName()));
    }

    @Test
    public void roleOrgModuleAndDictionaryTrees() throws Exception {
        // Role 10004001 already exists with roleCode sysmanager, as asserted next, and a child
        // made under it must appear among its tree children.
        Role child = role("10004001", "c");
        TreeNode manager = node(roleBiz.getTreeList(), "10004001");
        assertEquals("sysmanager", manager.getAttributes().get("roleCode"));
        assertEquals(child.getRoleName(), node(manager.getChildren(), child.getId()).getText());
        Role topRole = role(null, "t");
        Role normalChild = role(topRole.getId(), "n");
        assertNotNull(node(node(roleBiz.getTreeList(), topRole.getId()).getChildren(), normalChild.getId()));
        // Only top-level nodes are scanned here, so a role with a non-root parent must not be
        // repeated at the top level.
        for (TreeNode node : roleBiz.getTreeList()) {
            assertFalse(normalChild.getId().equals(node.getId()));
        }
        // A disabled role drops out of the role tree.
        assertTrue(roleBiz.enableOrDisableRole(child.getId(), "disable"));
        assertNull(node(node(roleBiz.getTreeList(), "10004001").getChildren(), child.getId()));
        // Names are joined by commas in the order of the given ids.
        assertEquals("系统管理员,系统审计员", roleBiz.getRoleNameByIds(new String[] {"10004001", "10004002"}));
        assertEquals("10004002", roleBiz.findRoleByRoleCode("sysauditor").getId());
        assertTrue(roleBiz.findRoleMaxSortNumr() >= 3);
        // Runs the three-role setup SQL again on a database that already holds those roles;
        // afterwards user 10004101 still resolves to role 10004001.
        roleBiz.addInitThreeSystemRoleSql();
        assertEquals("10004001", roleBiz.findRolesByUserId("10004101").get(0).getId());

        // A disabled root above a normal leaf. With a null filter, getTreeList returns every
        // status and exposes status as the enum name; with "Normal", the disabled root is left
        // out.
        Org root = org("0", Status.Disable);
        Org leaf = org(root.getId(), Status.Normal);
        TreeNode rootNode = node(orgBiz.getTreeList(null), root.getId());
        assertEquals("Disable", node(rootNode.getChildren(), leaf.getId()).getAttributes().get("status"));
        assertNull(node(orgBiz.getTreeList("Normal"), root.getId()));
        assertTrue(orgBiz.enableOrDisableOrg(root.getId(), "enable"));
        assertEquals("Normal", node(orgBiz.getTreeList("Normal"), root.getId()).getAttributes().get("status"));
        assertTrue(orgBiz.findOrgMaxOrder() >= 1);
        // OrgVo equality rests on the id alone: two vos with the same id are equal, while null, an
        // Org and a vo without an id are not.
        OrgVo vo = new OrgVo();
        vo.setId(root.getId());
        OrgVo same = new OrgVo();
        same.setId(root.getId());
        assertTrue(vo.equals(same));
        assertFalse(vo.equals(null) || vo.equals(root) || vo.equals(new OrgVo()));

        Module top = module("0", YesNoEnum.Yes);
        Module sub = module(top.getId(), YesNoEnum.Yes);
        Role role = role(null, "m");
        RolePermission rolePermission = new RolePermission();
        rolePermission.setRoleId(role.getId());
        // Saving a module with isPermission Yes registers a permission whose code is the module
        // code, which the next test also checks; that permission's id links the role here.
        rolePermission.setPermissionId(permissionBiz.find(condition("permissionCode_eq", sub.getModuleCode())).get(0).getId());
        rolePermissionDao.add(rolePermission);
        assertNotNull(node(node(moduleBiz.getModuleTree(), top.getId()).getChildren(), sub.getId()));
        // Permission nodes in the checked tree have the id "pm_" plus the permission id. Their
        // checked flag follows the role's RolePermission rows, so deleting those rows clears it.
        assertTrue(node(moduleBiz.getModuleTreeRoleChecked(YesNoEnum.Yes, role.getId()),
                "pm_" + rolePermission.getPermissionId()).isChecked());
        rolePermissionBiz.delRolePermissionByRoleId(role.getId());
        assertFalse(node(moduleBiz.getModuleTreeRoleChecked(YesNoEnum.Yes, role.getId()),
                "pm_" + rolePermission.getPermissionId()).isChecked());

        // the dictionary tree itself is ModelerTest's; here the name of an item by the admin component key
        Dictionary item = new Dictionary();
        // The module's random name makes the dictionary item name unique.
        item.setDictionaryName("项" + top.getModuleName());
        item.setDicCategory(DicCategoryEnum.DicItem);
        item.setParentId("0");
        dictionaryBiz.save(item);
        // The component call returns the plain name, which is compared for equality.
        assertEquals(item.getDictionaryName(), call("adminInEndpoint.getDictionaryName", item.getId()));
    }

    @Test
    public void moduleSaveRegistersResourceAndPermission() {
        Module first = module("0", YesNoEnum.Yes);
        // Saving a module also creates a resource keyed by the module path and named after the
        // module.
        Resource resource = resourceBiz.findResourceByUrl(first.getPath());
        assertEquals(first.getModuleName(), resource.getResourceName());
        Permission permission = permissionBiz.find(condition("permissionCode_eq", first.getModuleCode())).get(0);
        assertEquals(first.getId(), permission.getModuleId());
        assertFalse(permissionBiz.checkName(null, first.getModuleCode()));
        assertTrue(permissionBiz.checkName(permission.getId(), first.getModuleCode()));

        Module second = module("0", YesNoEnum.Yes);
        // sortNum is assigned on save: the next top-level module gets the previous one's value
        // plus one.
        assertEquals(first.getSortNum() + 1, second.getSortNum().intValue());
        first.setModuleName(first.getModuleName() + "-2");
        // Updates in place: the resource is renamed, no second resource or permission is created,
        // and sortNum is unchanged.
        moduleBiz.saveKeepingSortNum(first);
        assertEquals(first.getModuleName(), resourceBiz.findResourceByUrl(first.getPath()).getResourceName());
        assertEquals(1, resourceBiz.find(condition("url_eq", first.getPath())).size());
        assertEquals(1, permissionBiz.find(condition("permissionCode_eq", first.getModuleCode())).size());
        assertEquals(first.getSortNum(), moduleBiz.findById(first.getId()).getSortNum());

        // Returns false when the module already has the requested status, as the repeated call
        // shows.
        assertTrue(moduleBiz.enableOrDisableMoudle(first.getId(), "disable"));
        assertFalse(moduleBiz.enableOrDisableMoudle(first.getId(), "disable"));
        assertEquals(Status.Disable, moduleBiz.findById(first.getId()).getStatus());
    }

    @Test
    public void onlineSessionsListAndForcedLogout() {
        User me = user("我");
        User other = user("他");
        SimpleSession mine = session(me);
        SimpleSession others = session(other);
        login(me);
        // With a null filter, every stored session is listed. The bound user's own row comes back
        // without a session id, while the other user's row carries it.
        List<CurrentUserInfo> online = sessionManagerBiz.findLineList(null);
        CurrentUserInfo meInfo = info(online, me);
        CurrentUserInfo otherInfo = info(online, other);
        assertNull(meInfo.getSessionid());
        assertEquals(others.getId().toString(), otherInfo.getSessionid());
        assertEquals("127.0.0.1", otherInfo.getIp());
        // At least 2, because other sessions already in the DAO are counted too.
        assertTrue(sessionManagerBiz.getSesessionCount() >= 2);
        assertEquals(mine.getId(), sessionManagerBiz.getSessionByUser(me.getUsername()).getId());

        // Forcing the other session out removes that user from the list and writes one
        // OperationLog row naming the acting user, with username, and the target's real name.
        assertTrue(sessionManagerBiz.forceLogout(otherInfo.getSessionid()));
        assertNull(info(sessionManagerBiz.findLineList(null), other));
        assertEquals(Integer.valueOf(1), jdbc.queryForObject("SELECT COUNT(*) FROM OperationLog WHERE operationType = '强制下线'"
                + " AND logText = ?", Integer.class, "我(" + me.getUsername() + ")强制下线了[他]"));
        // Ends every session of the named user, including the bound one, by username.
        sessionManagerBiz.forceLogoutByUser(me.getUsername());
        assertNull(sessionManagerBiz.getSessionByUser(me.getUsername()));
    }

    @Test
    public void loginLogListRecordAndClear() {
        User manager = user("管理");
        // The manager gets the existing role 10004001, and the plain user gets a fresh role.
        link(manager, roleDao.findById("10004001"));
        User plain = user("普通");
        link(plain, role(null, "l"));
        loginLogBiz.saveLoginLog(plain, "登录系统", "127.0.0.1");
        loginLogBiz.saveLoginLog(manager, "登录系统", "127.0.0.1");

        List<Condition> conditions = new ArrayList<Condition>();
        // createBy_in takes the ids as one comma-separated string.
        conditions.add(condition("createBy_in", plain.getId() + "," + manager.getId()));
        List<LoginLog> logs = loginLogBiz.findLoginLog(new Pagination(), conditions);
        assertEquals(2, logs.size());
        // createByrealName is the real name followed by a parenthesised part.
        assertTrue(logs.get(0).getCreateByrealName().matches("(普通|管理)\\(.+\\)"));

        login(manager);
        // Clearing as the manager soft-deletes the plain user's log (deleted = 1) but keeps the
        // manager's own, and records the clear in OperationLog under 登录日志.
        loginLogBiz.deleteLoginLog(manager);
        assertEquals(Arrays.asList(1), deleted("LoginLog", plain.getId()));
        List<Condition> again = new ArrayList<Condition>();
        again.add(condition("createBy_in", plain.getId() + "," + manager.getId()));
        List<LoginLog> left = loginLogBiz.findLoginLog(new Pagination(), again);
        assertEquals(1, left.size());
        assertEquals(manager.getId(), left.get(0).getCreateBy());
        assertEquals(Integer.valueOf(1), jdbc.queryForObject("SELECT COUNT(*) FROM OperationLog WHERE modelName = '登录日志'"
                + " AND logText LIKE ?", Integer.class, "管理(" + manager.getUsername() + ")在%"));

        // an auditor clears the system managers' logs, not the auditors' own
        User auditor = user("审计");
        link(auditor, roleDao.findById("10004002"));
        login(auditor);
        // The auditor first writes a log of its own, so the 0 below shows that row survived the
        // clear.
        loginLogBiz.saveLoginLog(auditor, "登录系统", "127.0.0.1");
        loginLogBiz.deleteLoginLog(auditor);
        assertEquals(Arrays.asList(1), deleted("LoginLog", manager.getId()));
        assertEquals(Arrays.asList(0), deleted("LoginLog", auditor.getId()));
    }

    @Test
    public void sendMailWithAttachmentThroughComponentKey() throws Exception {
        // dynamicPort lets GreenMail choose a free port, so the actual port is read back from the
        // server for mailSender.
        ServerSetup smtps = new ServerSetup(3465, "localhost", ServerSetup.PROTOCOL_SMTPS).dynamicPort();
        smtps.setServerStartupTimeout(30000);
        GreenMail greenMail = new GreenMail(smtps);
        greenMail.start();
        // The current email settings are kept so that finally can write them back.
        Map<String, String> saved = globalConfigBiz.findConfigMapByCode("email_disabled_no_closed");
        File attachment = File.createTempFile("admin-mail", ".txt");
        try {
            greenMail.setUser("pdp@localhost", "pdp@localhost", "secret");
            mailSender.setPort(greenMail.getSmtps().getPort());
            // Trusts the certificate of the local SMTPS test server.
            mailSender.getJavaMailProperties().setProperty("mail.smtp.ssl.trust", "localhost");
            // Enables mail and points it at the test server with the user just created there.
            mail("true", "localhost", "pdp@localhost", "secret");
            Files.write(attachment.toPath(), "attached".getBytes());

            // Arguments: to, cc, a null third argument, subject, body and a list of attachment
            // paths; success returns the string "true".
            assertEquals("true", call("adminInEndpoint.sendMail", "to@localhost", "cc@localhost", null, "主题",
                    "正文", Collections.singletonList(attachment.getPath())));
            // GreenMail counts one delivery per recipient, so the to and cc addresses give 2.
            assertTrue(greenMail.waitForIncomingEmail(20000, 2));
            MimeMessage message = greenMail.getReceivedMessages()[0];
            assertEquals("主题", message.getSubject());
            assertEquals("pdp@localhost", message.getFrom()[0].toString());
            Multipart parts = (Multipart) message.getContent();
            // The attachment is the second body part and keeps the temp file's name.
            assertEquals(attachment.getName(), parts.getBodyPart(1).getFileName());
            assertEquals("attached", parts.getBodyPart(1).getContent());
            // An empty to address makes sendMail return "false".
            assertEquals("false", call("adminInEndpoint.sendMail", "", null, null, "s", "c", null));
        } finally {
            mail(saved.get("email_disabled_no_closed"), saved.get("email_server_address"),
                    saved.get("email_server_username"), saved.get("email_server_password"));
            attachment.delete();
            // Resets the port set from GreenMail before the server is stopped.
            mailSender.setPort(-1);
            greenMail.stop();
        }
    }

    @Test
    public void globalPropertiesAndValues() {
        GlobalProperties property = new GlobalProperties();
        property.setCode("code-" + IDGenerate.uuid());
        property.setStatus(Status.Normal);
        globalPropertiesBiz.save(property);
        assertFalse(globalPropertiesBiz.checkCode(null, property.getCode()));
        assertTrue(globalPropertiesBiz.checkCode(property.getId(), property.getCode()));
        // checkCode is true for a free code or for the row that already owns it.
        assertTrue(globalPropertiesBiz.checkCode(null, property.getCode() + "x"));
        assertEquals("Normal", globalPropertiesBiz.getStatusByCode(property.getCode()));
        // The column name " Code " is given with spaces and a capital letter. The values "x|code"
        // are split on the regex \| into x and the real code, and only the real code matches.
        assertEquals(property.getId(), globalPropertiesBiz.getConfigPropertiesList(" Code ", "x|" + property.getCode(), "\\|")
                .get(0).getId());
        assertTrue(globalPropertiesBiz.enableOrDisableRole(property.getId(), "disable"));
        assertEquals("Disable", globalPropertiesBiz.getStatusByCode(property.getCode()));

        GlobalValue value = new GlobalValue();
        value.setGlobalId(property.getId());
        value.setValueString("文字");
        value.setValueLong(7L);
        globalValueBiz.save(value);
        GlobalValue found = globalValueBiz.getGlobalValueListByIds(Collections.singletonList(property.getId())).get(0);
        // getValue picks the field by SQL type name regardless of case: VARCHAR gives valueString,
        // bigint gives valueLong, and blob gives null.
        assertEquals("文字", globalValueBiz.getValue("VARCHAR", found));
        assertEquals(7L, globalValueBiz.getValue("bigint", found));
        assertNull(globalValueBiz.getValue("blob", found));
        // A soft delete: the row stays with deleted = 1, and lookups by global id no longer return
        // it.
        globalValueBiz.deleteByGlobalConfigIds(Collections.singletonList(property.getId()));
        assertEquals(Integer.valueOf(1), globalValueBiz.findById(value.getId()).getDeleted());
        assertTrue(globalValueBiz.getGlobalValueListByIds(Collections.singletonList(property.getId())).isEmpty());
    }

    @Test
    public void personalCentreLayoutSaveAndRead() {
        User user = user("个人");
        // Makes one item of each type; results are grouped under usedModule/noModule and
        // usedCard/noCard.
        PersonalModule module = personalModule("Module");
        PersonalModule card = personalModule("Card");
        login(user);
        Map<String, Object> before = personalCenterBiz.findPersonalCenterVoListByUserId(user.getId());
        assertTrue(attrIds(before.get("noModule")).contains(module.getAttrId()));
        assertTrue(attrIds(before.get("usedModule")).isEmpty());

        // Both saves apply to the bound user. The module is placed in column 2, which comes back
        // as colNum.
        personalCenterBiz.saveLayout(Collections.singletonList(vo(module.getAttrId(), "Module", 2)));
        personalCenterBiz.saveCardInfo(Collections.singletonList(vo(card.getAttrId(), "Card", 1)));
        Map<String, Object> after = personalCenterBiz.findPersonalCenterVoListByUserId(user.getId());
        assertEquals(Collections.singletonList(module.getAttrId()), attrIds(after.get("usedModule")));
        assertEquals(Collections.singletonList(card.getAttrId()), attrIds(after.get("usedCard")));
        assertFalse(attrIds(after.get("noCard")).contains(card.getAttrId()));
        PersonalCenterVo used = (PersonalCenterVo) ((List<?>) after.get("usedModule")).get(0);
        // moduleCardId points back to the PersonalModule row.
        assertEquals(module.getId(), used.getModuleCardId());
        assertEquals(Integer.valueOf(2), used.getColNum());

        // Filtering by type "Card" fills the card lists and leaves the module list empty.
        Map<String, Object> cards = personalCenterBiz.findPersonalCenterVoListByType(user.getId(), "Card");
        assertEquals(Collections.singletonList(card.getAttrId()), attrIds(cards.get("usedCard")));
        assertTrue(attrIds(cards.get("usedModule")).isEmpty());
        // A null list clears the user's saved cards.
        personalCenterBiz.saveModuleAndCardInfo(null);
        assertTrue(attrIds(personalCenterBiz.findPersonalCenterVoListByUserId(user.getId()).get("usedCard")).isEmpty());
    }

    @Test
    public void messageListPagesTheMatchedKeysAndSaves() throws Exception {
        String key = "admintest." + IDGenerate.uuid();
        // getFile needs the properties file on disk. Its bytes are kept and written back in
        // finally, so the test leaves the file unchanged.
        File file = new ClassPathResource("messages/messages.properties").getFile();
        byte[] saved = Files.readAllBytes(file.toPath());
        try {
            resourceMessageBiz.saveResourceMessageMap(Collections.singletonMap(key, "测试消息"));
            assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains(key));
        } finally {
            Files.write(file.toPath(), saved);
        }
        // The message is still readable after the file is restored, so saving also updated
        // ExtendedMessageProperty's in-memory properties.
        assertEquals("测试消息", ExtendedMessageProperty.getMessage(key));

        Pagination page = new Pagination();
        // The filter has a leading space and is a 20-character start of the key ("admintest." plus
        // 10 uuid characters). The key must still be the first row, and the page total must equal
        // the rows returned.
        List<Map<String, String>> rows = resourceMessageBiz.findResourceMessageList(" " + key.substring(0, 20), page);
        assertEquals(key, rows.get(0).get("key"));
        assertEquals(rows.size(), page.getTotalCount());
        rows = resourceMessageBiz.findResourceMessageList("session.timeout.msg", page);
        assertEquals(1, rows.size());
        assertEquals(1, page.getTotalCount());
        // An empty filter counts every loaded property.
        resourceMessageBiz.findResourceMessageList("", page);
        assertEquals(ExtendedMessageProperty.getMessageProperties().size(), page.getTotalCount());
    }

    @Test
    public void ddlRunsAndTableExists() {
        // The nanoTime suffix keeps the table name unique across runs.
        String table = "AdminDdl" + System.nanoTime();
        assertEquals(Integer.valueOf(0), createTableSqlBiz.existTableMySql(table));
        // false is the expected return even though the table is created.
        assertFalse(createTableSqlBiz.executeCreateTableSql("CREATE TABLE " + table + " (id VARCHAR(36))"));
        assertEquals(Integer.valueOf(1), createTableSqlBiz.existTableMySql(table));
        createTableSqlBiz.executeCreateTableSql("DROP TABLE " + table);
        assertEquals(Integer.valueOf(0), createTableSqlBiz.existTableMySql(table));
    }

    /**
     * Username "u" plus 16 random characters, with the MD5 of the username as password, the same
     * rule the Excel import uses; status Normal and unlocked. The id is read after add, so the DAO
     * fills it in.
     */
    private User user(String realName) {
        User user = new User();
        user.setUsername("u" + IDGenerate.uuid().substring(0, 16));
        user.setPassword(MD5Utils.encrypt(user.getUsername()));
        user.setRealName(realName);
        user.setStatus(Status.Normal);
        user.setIsLock(YesNoEnum.No);
        userDao.add(user);
        return user;
    }

    /**
     * The id has a uuid's length with its first character forced to 'f'. The code equals the
     * random name, and a null parent becomes root "0".
     */
    private Role role(String parentId, String prefix) {
        Role role = new Role();
        role.setId("f" + IDGenerate.uuid().substring(1));
        role.setRoleName(prefix + IDGenerate.uuid().substring(0, 12));
        role.setRoleCode(role.getRoleName());
        role.setParentId(parentId == null ? "0" : parentId);
        role.setStatus(Status.Normal);
        roleDao.add(role);
        return role;
    }

    private void link(User user, Role role) {
        UserRole userRole = new UserRole();
        userRole.setUserId(user.getId());
        userRole.setRoleId(role.getId());
        userRoleDao.add(userRole);
    }

    /**
     * The code equals the random name, and sortNum is 1, which is why findOrgMaxOrder is at least
     * 1.
     */
    private Org org(String parentId, Status status) {
        Org org = new Org();
        org.setName("org" + IDGenerate.uuid().substring(0, 12));
        org.setOrgCode(org.getName());
        org.setParentId(parentId);
        org.setStatus(status);
        org.setSortNum(1);
        orgBiz.save(org);
        return org;
    }

    /**
     * levelNum is 1 under root "0" and 2 otherwise; the path is the module name plus
     * "/main.html*".
     */
    private Module module(String parentId, YesNoEnum isPermission) {
        Module module = new Module();
        module.setModuleName("m" + IDGenerate.uuid().substring(0, 12));
        module.setModuleCode("code-" + module.getModuleName());
        module.setPath(module.getModuleName() + "/main.html*");
        module.setParentId(parentId);
        module.setLevelNum("0".equals(parentId) ? 1 : 2);
        module.setIsPermission(isPermission);
        module.setStatus(Status.Normal);
        moduleBiz.save(module);
        return module;
    }

    /**
     * The attrId starts with the type, e.g. "Card" plus 12 random characters.
     */
    private PersonalModule personalModule(String type) {
        PersonalModule module = new PersonalModule();
        module.setAttrId(type + IDGenerate.uuid().substring(0, 12));
        module.setType(type);
        personalModuleBiz.save(module);
        return module;
    }

    private static PersonalCenterVo vo(String attrId, String type, int colNum) {
        PersonalCenterVo vo = new PersonalCenterVo();
        vo.setAttrId(attrId);
        vo.setType(type);
        vo.setSortNum(1);
        vo.setColNum(colNum);
        return vo;
    }

    /**
     * The principal is the User object under realm name "test", the same shape login binds, so
     * session lists can map the session back to the user.
     */
    private SimpleSession session(User user) {
        SimpleSession session = new SimpleSession("127.0.0.1");
        session.setAttribute(DefaultSubjectContext.PRINCIPALS_SESSION_KEY, new SimplePrincipalCollection(user, "test"));
        sessionDAO.create(session);
        return session;
    }

    /**
     * Each value is wrapped in a String[] like request parameters and saved in one batch, with
     * email_disabled_no_closed passed as the code argument.
     */
    private void mail(String enabled, String host, String username, String password) {
        Map<String, String[]> values = new HashMap<String, String[]>();
        values.put("email_disabled_no_closed", new String[] {enabled});
        values.put("email_server_address", new String[] {host});
        values.put("email_server_username", new String[] {username});
        values.put("email_server_password", new String[] {password});
        globalConfigBiz.saveBatchByCode(values, "email_disabled_no_closed");
    }

    /**
     * The table name is concatenated into the SQL; callers pass only constants.
     */
    private List<Integer> deleted(String table, String createBy) {
        return jdbc.queryForList("SELECT deleted FROM " + table + " WHERE createBy = ?", Integer.class, createBy);
    }

    /**
     * Digits only, so Long.valueOf accepts it.
     */
    private static String numericId() {
        return String.valueOf(System.nanoTime());
    }

    /**
     * Row 0 is a header with only the name column, and data starts at row 1. Each array's four
     * entries go to columns 0, 1, 2 and 6, and null entries leave the cell out. The result is
     * wrapped as an upload part named "file".
     */
    private static MockMultipartFile excel(String[]... rows) throws Exception {
        XSSFWorkbook workbook = new XSSFWorkbook();
        XSSFSheet sheet = workbook.createSheet();
        sheet.createRow(0).createCell(0).setCellValue("姓名");
        for (int i = 0; i < rows.length; i++) {
            XSSFRow row = sheet.createRow(i + 1);
            int[] columns = {0, 1, 2, 6};
            for (int c = 0; c < columns.length; c++) {
                if (rows[i][c] != null) {
                    row.createCell(columns[c]).setCellValue(rows[i][c]);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        workbook.write(out);
        workbook.close();
        return new MockMultipartFile("file", "users.xlsx", null, out.toByteArray());
    }

    /**
     * Inside the anonymous subclass, call(key, args) refers to the inherited
     * DefaultLocalComponentService method, not this static helper, because Java looks a method
     * name up in the innermost class that declares a member of that name.
     */
    private static String call(final String key, final Object... args) throws ServiceCallException {
        return new DefaultLocalComponentService() {
            String run() throws ServiceCallException {
                return call(key, args);
            }
        }.run();
    }

    /**
     * Parses a "field_operator" expression such as "id_eq" and then attaches the value.
     */
    private static Condition condition(String expression, Object value) {
        Condition condition = Condition.parseCondition(expression);
        condition.setValue(value);
        return condition;
    }

    /**
     * Depth-first search through children; returns the first node with the id, or null. A null
     * list, as on a leaf, ends that branch.
     */
    private static TreeNode node(List<TreeNode> nodes, String id) {
        if (nodes != null) {
            for (TreeNode node : nodes) {
                TreeNode found = id.equals(node.getId()) ? node : node(node.getChildren(), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Returns null when the user has no entry in the list.
     */
    private static CurrentUserInfo info(List<CurrentUserInfo> infos, User user) {
        for (CurrentUserInfo info : infos) {
            if (user.getId().equals(info.getUserId())) {
                return info;
            }
        }
        return null;
    }

    private static List<String> ids(List<? extends com.mirevio.pdp.core.model.BaseIncrementIdModel> models) {
        List<String> ids = new ArrayList<String>();
        for (com.mirevio.pdp.core.model.BaseIncrementIdModel model : models) {
            ids.add(model.getId());
        }
        return ids;
    }

    /**
     * Expects a List of PersonalCenterVo, as the map entries returned by personalCenterBiz are.
     */
    private static List<String> attrIds(Object vos) {
        List<String> ids = new ArrayList<String>();
        for (Object vo : (List<?>) vos) {
            ids.add(((PersonalCenterVo) vo).getAttrId());
        }
        return ids;
    }

    /**
     * Binds an authenticated DelegatingSubject with the User as principal under realm "test", no
     * host or session, and a fresh DefaultSecurityManager, so services that read the current
     * subject on this thread see this user.
     */
    private static void login(User user) {
        ThreadContext.bind(new DelegatingSubject(new SimplePrincipalCollection(user, "test"), true, null, null,
                new DefaultSecurityManager()));
    }
}
