/*
 * Exercises operation logging against the database: DAO writes on a logged model add rows to table
 * OperationLog, writes on a @NotLogged model or inside a handler carrying @OperationLog add none,
 * and OperationLogBiz merges, saves and filters log rows. Before each test createTables makes both
 * note tables if absent and builds the JdbcTemplate that the assertions and logCount use to read
 * OperationLog directly, so it must run before any of them. Assertions pick rows by freshly
 * generated ids or by the batch value, never by table totals.
 */
package com.mirevio.pdp.operationlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mirevio.pdp.common.id.IDGenerate;
import com.mirevio.pdp.core.condition.Condition;
import com.mirevio.pdp.core.condition.Pagination;
import com.mirevio.pdp.db.transaction.DynamicDataSourceTransactionManager;
import com.mirevio.pdp.modeler.dao.DictionaryDao;
import com.mirevio.pdp.modeler.model.Dictionary;
import com.mirevio.pdp.operationlog.biz.OperationLogBiz;
import com.mirevio.pdp.operationlog.endpoint.OperationLogOutEndpoint;
import com.mirevio.pdp.operationlog.model.OperationLog;
import com.mirevio.pdp.operationlog.note.LoggedNote;
import com.mirevio.pdp.operationlog.note.LoggedNoteDao;
import com.mirevio.pdp.operationlog.note.QuietNote;
import com.mirevio.pdp.operationlog.note.QuietNoteDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;

/**
 * DAO write logging and the log queries through the real Spring XML against MariaDB (bash bin/db.sh).
 * Rows of one test carry its own batch value, so parallel runs do not see each other's rows.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration("classpath*:spring/*.xml")
public class OperationLogTest {

    /**
     * One column list serves both note tables because QuietNote extends LoggedNote and so maps the
     * same properties; utf8mb4 lets the text columns hold any Unicode text.
     */
    private static final String COLUMNS = " (id VARCHAR(32) PRIMARY KEY, name VARCHAR(64), amount INT, createDate DATETIME,"
            + " updateDate DATETIME, createBy VARCHAR(32), createByName VARCHAR(64)) DEFAULT CHARSET=utf8mb4";

    /**
     * Only the handler test needs it, to hand its servlet context to a DispatcherServlet.
     */
    @Autowired
    private WebApplicationContext context;

    @Autowired
    private LoggedNoteDao loggedNoteDao;

    @Autowired
    private QuietNoteDao quietNoteDao;

    /**
     * Used only by bizMergesSavesAndQueriesLogs, which works on OperationLog rows directly rather
     * than through a logged model.
     */
    @Autowired
    private OperationLogBiz operationLogBiz;

    /**
     * Dictionary is a second logged model; its update log is expected to begin with its simple
     * class name.
     */
    @Autowired
    private DictionaryDao dictionaryDao;

    /**
     * Its data source backs jdbc, so direct SQL reads the same database the DAOs write to.
     */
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
        // IF NOT EXISTS lets every test and every run repeat this; the tables are never dropped.
        jdbc.execute("CREATE TABLE IF NOT EXISTS LoggedNote" + COLUMNS);
        jdbc.execute("CREATE TABLE IF NOT EXISTS QuietNote" + COLUMNS);
    }

    /**
     * Add, failed duplicate add, update and delete of one note must leave exactly one log row per
     * operation type; then a Dictionary update, a QuietNote and a deleteByIds with one unknown id
     * are checked the same way.
     */
    @Test
    public void daoWritesOfLoggedModelWriteOneLogEach() {
        LoggedNote note = new LoggedNote();
        note.setName("a");
        note.setAmount(1);
        // add fills the generated id into note, which the second add and the later queries rely
        // on.
        loggedNoteDao.add(note);
        try {
            // The same object still carries that id, so this insert collides on the primary key.
            loggedNoteDao.add(note);
            fail();
        } catch (DataIntegrityViolationException expected) {
            // the DAO's own exception comes through unwrapped, and the failed add is not logged
        }
        // The change carries only id and name; amount stays null.
        LoggedNote change = new LoggedNote();
        change.setId(note.getId());
        change.setName("b");
        loggedNoteDao.update(change);
        loggedNoteDao.deleteById(note.getId());

        // Texts are keyed by operation type, so a second row of the same type would overwrite an
        // entry; the size check together with logCount proves one row of each type.
        Map<String, String> texts = new HashMap<String, String>();
        for (Map<String, Object> row : jdbc.queryForList("SELECT * FROM OperationLog WHERE modelId = ?", note.getId())) {
            // The model name in each row comes from the @ChineseName of LoggedNote.
            assertEquals("日志便签", row.get("modelName"));
            texts.put((String) row.get("operationType"), (String) row.get("logText"));
        }
        assertEquals(3, texts.size());
        assertEquals(3, logCount(note.getId()));
        // The add text lists each property as [label=value]: amount under its field name, name
        // under its @Property label 名称; the .* parts allow other properties between them.
        assertTrue(texts.get("新增行为"), texts.get("新增行为").matches("日志便签=\\{\\[amount=1\\].*\\[名称=a\\].*\\}"));
        // The update text shows name as before a and after b, and ends with the id of the row.
        assertTrue(texts.get("修改行为"), texts.get("修改行为").matches("日志便签=\\{.*\\[名称:改前=a:改后=b\\].*\\[id=" + note.getId() + "\\]\\}"));
        // The delete text shows the row as stored just before deletion: name b from the update and
        // amount still 1, so the update with a null amount left that column alone.
        assertTrue(texts.get("删除行为"), texts.get("删除行为").matches("日志便签=\\{\\[amount=1\\].*\\[名称=b\\].*\\}"));

        Dictionary dictionary = new Dictionary();
        dictionary.setDictionaryName("d" + batch);
        dictionaryDao.add(dictionary);
        dictionary.setDictionaryName("e" + batch);
        dictionaryDao.update(dictionary);
        // queryForObject fails unless exactly one row matches, so this also proves one update log
        // for the dictionary.
        String text = jdbc.queryForObject("SELECT logText FROM OperationLog WHERE modelId = ? AND operationType = '修改行为'",
                String.class, dictionary.getId());
        assertTrue(text, text.startsWith("Dictionary={"));
        // The endpoint singleton reads the name back by id and must see the updated value.
        assertEquals("e" + batch, OperationLogOutEndpoint.getInstance().callDictionaryName(dictionary.getId()));

        QuietNote quiet = new QuietNote();
        quiet.setName("q");
        quietNoteDao.add(quiet);
        quietNoteDao.deleteById(quiet.getId());
        // @NotLogged on QuietNote stops logging of both the add and the delete, although its
        // superclass LoggedNote is logged.
        assertEquals(0, logCount(quiet.getId()));

        LoggedNote kept = new LoggedNote();
        loggedNoteDao.add(kept);
        loggedNoteDao.deleteByIds(Arrays.asList(kept.getId(), IDGenerate.uuid()));
        // The random second id matches no row; kept gets one add log and one delete log, 2 in all.
        assertEquals(2, logCount(kept.getId()));
    }

    /**
     * Sends /loggedNote/quietAdd.html through a DispatcherServlet configured from dispatcher.xml;
     * the handler's DAO add must write no log, while a DAO call afterwards on the same thread logs
     * again.
     */
    @Test
    public void handlerWithOperationLogAnnotationWritesNoDaoLog() throws Exception {
        DispatcherServlet servlet = new DispatcherServlet();
        servlet.setContextConfigLocation("classpath:springmvc/dispatcher.xml");
        servlet.init(new MockServletConfig(context.getServletContext(), "pdp"));
        try {
            MockHttpServletRequest request = new MockHttpServletRequest(context.getServletContext(), "GET",
                    "/loggedNote/quietAdd.html");
            // The mock request leaves the servlet path empty unless it is set, and the handler
            // mapping needs it to find the handler.
            request.setServletPath("/loggedNote/quietAdd.html");
            // The unique name lets the inserted row be found again after the request.
            request.setParameter("name", batch);
            MockHttpServletResponse response = new MockHttpServletResponse();
            servlet.service(request, response);
            assertEquals(200, response.getStatus());
        } finally {
            // Destroyed in finally so the servlet's own context is closed even when an assertion
            // fails.
            servlet.destroy();
        }
        String id = jdbc.queryForObject("SELECT id FROM LoggedNote WHERE name = ?", String.class, batch);
        assertEquals(0, logCount(id));
        // the switch ends with the request: the same thread logs again
        loggedNoteDao.deleteById(id);
        // The single row is the log of this delete.
        assertEquals(1, logCount(id));
    }

    /**
     * saveBatch merges logs that share a parent id into one row, joining type★text pairs with
     * <br/>; custom logs are then saved and the five rows of this batch are paged and filtered by
     * creator.
     */
    @Test
    public void bizMergesSavesAndQueriesLogs() {
        String parent = IDGenerate.uuid();
        String other = IDGenerate.uuid();
        // The first two logs share parent, so they become one row; the third stands alone under
        // other, which is also its own model id.
        operationLogBiz.saveBatch(Arrays.asList(log(parent, batch, parent, "新增行为", "x"),
                log(IDGenerate.uuid(), "子", parent, "修改行为", "y"), log(other, batch, other, "删除行为", "z")));
        // Worked example: (新增行为, x) and (修改行为, y) under parent give 新增行为★x<br/>修改行为★y, in the
        // order they were passed.
        assertEquals("新增行为★x<br/>修改行为★y",
                jdbc.queryForObject("SELECT logText FROM OperationLog WHERE parentModelId = ?", String.class, parent));
        assertEquals("删除行为★z",
                jdbc.queryForObject("SELECT logText FROM OperationLog WHERE parentModelId = ?", String.class, other));

        String sysUser = IDGenerate.uuid();
        String checkUser = IDGenerate.uuid();
        String safeUser = IDGenerate.uuid();
        operationLogBiz.saveCustomLog(custom(sysUser));
        // One custom log goes through the single save and two through the batch save; each carries
        // a different creator.
        operationLogBiz.saveCustomLogBatch(Arrays.asList(custom(checkUser), custom(safeUser)));

        // Five rows match: the two merged rows and the three custom logs, all with model name
        // batch.
        List<Condition> inBatch = Collections.singletonList(condition("modelName", batch));
        Pagination page = new Pagination();
        page.setCurrentPage(3);
        page.setPageSize(2);
        // Page 3 of size 2 over 5 rows starts at the fifth row, so it holds 1 row, while the total
        // count of 5 is written back into page.
        assertEquals(1, operationLogBiz.findOperLog(page, inBatch).size());
        assertEquals(5, page.getTotalCount());

        // The extra SQL text is appended to the query; only the three custom rows have a creator,
        // and ORDER BY createBy returns them sorted, hence the sorted expected list.
        List<String> byCreator = createdBy(operationLogBiz.findLogList(null, inBatch, "AND createBy IS NOT NULL ORDER BY createBy"));
        List<String> expected = new ArrayList<String>(Arrays.asList(sysUser, checkUser, safeUser));
        Collections.sort(expected);
        assertEquals(expected, byCreator);

        List<String> users = Collections.singletonList(sysUser);
        expected.remove(checkUser);
        // With code 10004002 and the three single-user lists, the result is the rows of sysUser
        // and safeUser but not checkUser.
        byCreator = createdBy(operationLogBiz.findLogListSY(null, inBatch, Arrays.asList("10004002"), users,
                Collections.singletonList(checkUser), Collections.singletonList(safeUser)));
        // No order is given to this query, so the result is sorted before it is compared.
        Collections.sort(byCreator);
        assertEquals(expected, byCreator);
        // With codes 10004001 and 10004003 and only the checkUser list, the result is checkUser's
        // row alone.
        assertEquals(Arrays.asList(checkUser), createdBy(operationLogBiz.findLogListSY(null, inBatch,
                Arrays.asList("10004001", "10004003"), users, Collections.singletonList(checkUser), null)));
        assertEquals(0, operationLogBiz.findLogListSY(null, inBatch, Arrays.asList("10004003"), users, null, null).size());
        // A code the query does not recognise filters nothing: all five rows, including those
        // without a creator, come back.
        assertEquals(5, operationLogBiz.findLogListSY(null, inBatch, Arrays.asList("x"), users, null, null).size());
    }

    /**
     * Counts log rows of one model id; it needs jdbc from createTables.
     */
    private int logCount(String modelId) {
        return jdbc.queryForObject("SELECT count(*) FROM OperationLog WHERE modelId = ?", Integer.class, modelId);
    }

    /**
     * Builds an unsaved log for saveBatch; every such log gets batch as parent model name.
     */
    private OperationLog log(String modelId, String modelName, String parentId, String type, String text) {
        OperationLog log = new OperationLog();
        log.setModelId(modelId);
        log.setModelName(modelName);
        log.setParentModelId(parentId);
        log.setParentModelName(batch);
        log.setOperationType(type);
        log.setLogText(text);
        return log;
    }

    /**
     * Custom logs all use model id sys and model name batch, so the batch condition finds them,
     * and the creator id lets creator filters tell them apart.
     */
    private OperationLog custom(String userId) {
        OperationLog log = new OperationLog();
        log.setModelId("sys");
        log.setModelName(batch);
        log.setOperationType("锁定");
        log.setLogText("user " + userId);
        log.setCreateBy(userId);
        return log;
    }

    /**
     * parseCondition turns the expression into a condition, then the value to compare is set on
     * it.
     */
    private static Condition condition(String expression, Object value) {
        Condition condition = Condition.parseCondition(expression);
        condition.setValue(value);
        return condition;
    }

    /**
     * Keeps the order of the logs, so sorted queries can be compared as lists.
     */
    private static List<String> createdBy(List<OperationLog> logs) {
        List<String> users = new ArrayList<String>();
        for (OperationLog log : logs) {
            users.add(log.getCreateBy());
        }
        return users;
    }
}
