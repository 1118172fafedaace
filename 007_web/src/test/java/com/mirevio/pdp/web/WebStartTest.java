/*
 * Checks persistence and the web path with the test model Gadget: paged and conditioned finds, a
 * table prefix switched at run time, rollback in a biz method, audit fields filled from the bound
 * Shiro subject, soft delete, and a request through ObservableFilter into a DispatcherServlet that
 * writes the access log. createTables makes Gadget and PPM_Gadget with identical columns before
 * each test, and login binds a subject to the thread that logout unbinds after each test, so a
 * bound user does not carry over.
 */
package com.mirevio.pdp.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mirevio.pdp.common.id.IDGenerate;
import com.mirevio.pdp.core.condition.Condition;
import com.mirevio.pdp.core.condition.Pagination;
import com.mirevio.pdp.core.model.BaseRole;
import com.mirevio.pdp.core.model.BaseUser;
import com.mirevio.pdp.core.spring.ExtendedPropertyPlaceholderConfigurer;
import com.mirevio.pdp.core.utils.AppConfigUtils;
import com.mirevio.pdp.db.transaction.DynamicDataSourceTransactionManager;
import com.mirevio.pdp.web.gadget.Gadget;
import com.mirevio.pdp.web.gadget.GadgetBiz;
import com.mirevio.pdp.web.gadget.GadgetDao;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;

import org.apache.shiro.mgt.DefaultSecurityManager;
import org.apache.shiro.subject.SimplePrincipalCollection;
import org.apache.shiro.subject.support.DelegatingSubject;
import org.apache.shiro.util.ThreadContext;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;

/**
 * The start through the real Spring XML against MariaDB (bash bin/db.sh), with the test model Gadget.
 * Rows of one test carry its own batch value, so parallel runs do not see each other's rows.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration("classpath*:spring/*.xml")
public class WebStartTest {

    /**
     * Both tables get the same columns so rows of the prefixed table map to Gadget as well;
     * deleted holds the soft-delete flag, 0 after add and 1 after deleteByIds.
     */
    private static final String COLUMNS = " (id VARCHAR(32) PRIMARY KEY, batch VARCHAR(32), name VARCHAR(64), amount INT,"
            + " note VARCHAR(64), deleted INT, createDate DATETIME, updateDate DATETIME, createBy VARCHAR(32),"
            + " createByName VARCHAR(64)) DEFAULT CHARSET=utf8mb4";

    @Autowired
    private WebApplicationContext context;

    @Autowired
    private GadgetDao gadgetDao;

    @Autowired
    private GadgetBiz gadgetBiz;

    @Autowired
    private DynamicDataSourceTransactionManager transactionManager;

    private JdbcTemplate jdbc;

    /**
     * JUnit 4 makes a new instance for each test method, so each method gets its own uuid here.
     */
    private final String batch = IDGenerate.uuid();

    @Before
    public void createTables() {
        jdbc = new JdbcTemplate(transactionManager.getDataSource());
        jdbc.execute("CREATE TABLE IF NOT EXISTS Gadget" + COLUMNS);
        // PPM_ is the prefix the table prefix test switches to.
        jdbc.execute("CREATE TABLE IF NOT EXISTS PPM_Gadget" + COLUMNS);
    }

    @After
    public void logout() {
        ThreadContext.unbindSubject();
    }

    @Test
    public void findGivesPageInOrderAndTotal() {
        // Amounts go in out of order, so the page assertion shows the find sorts them.
        for (int amount : new int[] {4, 1, 5, 3, 2}) {
            gadgetDao.add(gadget(amount));
        }
        Condition inBatch = condition("batch_string_eq", batch);
        Pagination page = new Pagination();
        page.setCurrentPage(2);
        page.setPageSize(2);
        // The rows come back in ascending order (amount, name and note all rise together): of 1 to
        // 5, page 2 of size 2 holds 3 and 4, and the total of 5 is written back into page.
        assertEquals(Arrays.asList(3, 4), amounts(gadgetDao.find(page, Collections.singletonList(inBatch))));
        assertEquals(5, page.getTotalCount());

        // The value 1,5 as one comma-separated string selects amounts 1 and 5, in ascending order.
        assertEquals(Arrays.asList(1, 5), amounts(gadgetDao.find(null, Arrays.asList(inBatch, condition("amount_int_in", "1,5")))));
        // n3 is the note of gadget 3 and no gadget's name, so the match comes through the note
        // column.
        assertEquals(Arrays.asList(3), amounts(gadgetDao.find(null, Arrays.asList(inBatch, condition("name-note", "n3")))));
        // An empty list selects no rows rather than all rows.
        assertEquals(Arrays.asList(), amounts(gadgetDao.find(null,
                Arrays.asList(inBatch, condition("amount_in", Collections.emptyList())))));
    }

    @Test
    public void tablePrefixRewritesQueriesAndWrites() throws Exception {
        String id = IDGenerate.uuid();
        // This row exists only in PPM_Gadget, never in Gadget.
        jdbc.update("INSERT INTO PPM_Gadget (id, batch, amount) VALUES (?, ?, 7)", id, batch);
        Gadget added = gadget(8);
        Field field = ExtendedPropertyPlaceholderConfigurer.class.getDeclaredField("cache");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<Object, Object> settings = (Map<Object, Object>) field.get(null);
        // The prefix lives in the static settings map read at query time; it is reset to empty in
        // finally because that map is shared by all tests.
        settings.put("table.prefix", "PPM_");
        try {
            // Both the generic findById and the DAO's own findAmountWith read from PPM_Gadget
            // while the prefix is set.
            assertEquals(Integer.valueOf(7), gadgetDao.findById(id).getAmount());
            assertEquals(Integer.valueOf(7), gadgetDao.findAmountWith(id));
            // The add, too, writes into PPM_Gadget.
            gadgetDao.add(added);
        } finally {
            settings.put("table.prefix", "");
        }
        // With the prefix empty again the lookup reads Gadget, where this id does not exist.
        assertNull(gadgetDao.findById(id));
        assertEquals(Integer.valueOf(1), jdbc.queryForObject("SELECT count(*) FROM PPM_Gadget WHERE id = ?", Integer.class,
                added.getId()));
    }

    @Test
    public void bizWriteRollsBackOnException() {
        Gadget gadget = gadget(1);
        try {
            gadgetBiz.saveThenFail(gadget);
            fail();
        } catch (IllegalStateException expected) {
            // the write before it is rolled back
        }
        // The id set on the object shows the write ran before the exception.
        assertNotNull(gadget.getId());
        assertNull(gadgetBiz.findById(gadget.getId()));
    }

    @Test
    public void genericRoundTripFillsIdAndAuditFields() {
        login("u1");
        Gadget gadget = gadget(2);
        // extra has no column, and add still succeeds.
        gadget.setExtra("no column");
        gadgetDao.add(gadget);
        assertEquals(32, gadget.getId().length());

        Gadget found = gadgetDao.findById(gadget.getId());
        assertEquals("u1", found.getCreateBy());
        // The creator name comes from the bound user's username, which login builds as name- plus
        // the id.
        assertEquals("name-u1", found.getCreateByName());
        assertNotNull(found.getCreateDate());
        assertEquals(Integer.valueOf(0), found.getDeleted());

        found.setName(null);
        found.setNote(null);
        found.setAmount(9);
        gadgetDao.update(found);
        Gadget increment = new Gadget();
        increment.setId(gadget.getId());
        increment.setAmount(-3);
        // increment carries only the id and -3; updateIncrement adds it to the stored value: 9 +
        // (-3) = 6.
        gadgetDao.updateIncrement(increment);
        Gadget updated = gadgetDao.findById(gadget.getId());
        // After the update note is null while name keeps g2, so update treats these two null
        // properties differently.
        assertNull(updated.getNote());
        assertEquals("g2", updated.getName());
        assertEquals(Integer.valueOf(6), updated.getAmount());

        gadgetDao.deleteByIds(Collections.singletonList(gadget.getId()));
        // deleteByIds keeps the row and sets deleted to 1, so findById still returns it.
        assertEquals(Integer.valueOf(1), gadgetDao.findById(gadget.getId()).getDeleted());
    }

    @Test
    public void requestPassesFilterAndAccessLogToDispatcher() throws Exception {
        ServletContext servletContext = context.getServletContext();
        ObservableFilter filter = new ObservableFilter();
        filter.init(new MockFilterConfig(servletContext));
        DispatcherServlet servlet = new DispatcherServlet();
        servlet.setContextConfigLocation("classpath:springmvc/dispatcher.xml");
        servlet.init(new MockServletConfig(servletContext, "pdp"));
        try {
            // Logging in as batch puts a value unique to this test into the access log line.
            login(batch);
            MockHttpServletResponse response = request(filter, servlet, "/gadget/fail.html");
            assertEquals(500, response.getStatus());
            assertTrue(response.getContentAsString().contains("很抱歉，出错了"));
            // The log file lies in the logs folder under the configured access.log.path.
            String log = new String(Files.readAllBytes(Paths.get(AppConfigUtils.get("access.log.path"), "logs",
                    "pdp_accessLog.txt")), StandardCharsets.UTF_8);
            assertTrue(log.contains("/gadget/fail.html - 127.0.0.1 - " + batch));
        } finally {
            servlet.destroy();
        }
    }

    /**
     * Sends a GET with the servlet path set through the filter, whose chain ends in the servlet.
     */
    private static MockHttpServletResponse request(ObservableFilter filter, DispatcherServlet servlet, String url)
            throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest(servlet.getServletContext(), "GET", url);
        request.setServletPath(url);
        MockHttpServletResponse response = new MockHttpServletResponse();
        filter.doFilter(request, response, new MockFilterChain(servlet));
        return response;
    }

    /**
     * Name and note are built from the amount, e.g. amount 3 gives g3 and n3, which the condition
     * tests rely on.
     */
    private Gadget gadget(int amount) {
        Gadget gadget = new Gadget();
        gadget.setBatch(batch);
        gadget.setAmount(amount);
        gadget.setName("g" + amount);
        gadget.setNote("n" + amount);
        return gadget;
    }

    private static Condition condition(String expression, Object value) {
        Condition condition = Condition.parseCondition(expression);
        condition.setValue(value);
        return condition;
    }

    private static List<Integer> amounts(List<Gadget> gadgets) {
        List<Integer> amounts = new ArrayList<Integer>();
        for (Gadget gadget : gadgets) {
            amounts.add(gadget.getAmount());
        }
        return amounts;
    }

    /**
     * Binds an authenticated subject whose principal is a minimal BaseUser with the given id and
     * username name- plus the id; password and roles are null, and the subject has no host or
     * session.
     */
    private static void login(final String userId) {
        BaseUser user = new BaseUser() {
            public String getId() {
                return userId;
            }

            public String getUsername() {
                return "name-" + userId;
            }

            public String getPassword() {
                return null;
            }

            public List<? extends BaseRole> getRoles() {
                return null;
            }
        };
        ThreadContext.bind(new DelegatingSubject(new SimplePrincipalCollection(user, "test"), true, null, null,
                new DefaultSecurityManager()));
    }
}
