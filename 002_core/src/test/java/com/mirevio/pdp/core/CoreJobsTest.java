/*
 * Spring integration tests on core-test.xml covering component calls by key, behaviour event
 * dispatch, cache regions and decorators, controller page caching, the operation log after a
 * failed handler, DAO method caching, dynamic beans, message file loading, enum lookups and the
 * exception resolver. Nested classes act as fixtures: an endpoint bean, an observer, a controller
 * and a small in-memory DAO. Cache tests share process-wide helpers such as CacheHelper and
 * ComponentMethodMapper, and each cache test uses its own region name.
 */
package com.mirevio.pdp.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mirevio.pdp.core.annotation.OperationLog;
import com.mirevio.pdp.core.annotation.ServiceMethod;
import com.mirevio.pdp.core.behavior.BaseRoleBehaviorEvent;
import com.mirevio.pdp.core.behavior.BaseUserBehaviorEvent;
import com.mirevio.pdp.core.behavior.BehaviorBiz;
import com.mirevio.pdp.core.cache.BaseCache;
import com.mirevio.pdp.core.cache.CacheHelper;
import com.mirevio.pdp.core.cache.CacheInterceptor;
import com.mirevio.pdp.core.cache.CacheThread;
import com.mirevio.pdp.core.cache.DynamicBeanCacheHelper;
import com.mirevio.pdp.core.cache.ExtendedCacheHelper;
import com.mirevio.pdp.core.cache.annotation.CacheSetting;
import com.mirevio.pdp.core.cache.decorator.CounterCache;
import com.mirevio.pdp.core.cache.decorator.FifoCache;
import com.mirevio.pdp.core.cache.decorator.LruCache;
import com.mirevio.pdp.core.cache.impl.SimpleCache;
import com.mirevio.pdp.core.cache.page.ControllerCacheHelper;
import com.mirevio.pdp.core.cache.page.PageCache;
import com.mirevio.pdp.core.cache.page.PageCacheMode;
import com.mirevio.pdp.core.cache.page.UnitCachePlot;
import com.mirevio.pdp.core.component.ComponentMethodMapper;
import com.mirevio.pdp.core.component.ServiceCallException;
import com.mirevio.pdp.core.component.local.ClientComponentService;
import com.mirevio.pdp.core.component.local.DefaultLocalComponentService;
import com.mirevio.pdp.core.enums.JavaTypeEnum;
import com.mirevio.pdp.core.metadata.DynamicBean;
import com.mirevio.pdp.core.model.BaseDynamicModelProperty;
import com.mirevio.pdp.core.model.BaseModel;
import com.mirevio.pdp.core.observers.AbstractBehaviorObserver;
import com.mirevio.pdp.core.spring.ControllerExceptionResolver;
import com.mirevio.pdp.core.spring.ExtendedMessageProperty;
import com.mirevio.pdp.core.spring.ExtendedMultiActionController;
import com.mirevio.pdp.core.utils.EnumUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.aop.framework.ProxyFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.stereotype.Component;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.web.servlet.ModelAndView;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:core-test.xml")
public class CoreJobsTest {

	/**
	 * Fixtures wired from the core-test.xml context; the tests below check calls against these
	 * live beans.
	 */
	@Autowired
	private EchoEndpoint echoEndpoint;

	@Autowired
	private BehaviorBiz behaviorBiz;

	@Autowired
	private ControllerExceptionResolver exceptionResolver;

	/**
	 * Bean named echoEndpoint that component keys "echoEndpoint.<method>" resolve to; before and
	 * after record each call into calls so the test can check their order.
	 */
	@Component("echoEndpoint")
	public static class EchoEndpoint implements ClientComponentService {
		/**
		 * Shared with the test, which compares it against the exact sequence of hook calls.
		 */
		final List<String> calls = new ArrayList<String>();

		public void before(String key) {
			calls.add("before " + key);
		}

		/**
		 * Only the result is recorded, so the expected list holds "after hi" rather than the key.
		 */
		public void after(String key, String result) {
			calls.add("after " + result);
		}

		/**
		 * With no value, the method registers under its Java name, reached as "echoEndpoint.echo".
		 */
		@ServiceMethod
		public String echo(String s) {
			return s;
		}

		/**
		 * Registered as "pair" instead of toMap; the caller receives the returned map as the JSON
		 * text {"a":1}.
		 */
		@ServiceMethod("pair")
		public Map<String, Object> toMap(String a, Integer b) {
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			map.put(a, b);
			return map;
		}

		/**
		 * A null result reaches the caller as null, while the after hook still records "after
		 * null" through string concatenation.
		 */
		@ServiceMethod
		public Object nothing() {
			return null;
		}
	}

	/** Calls the way AdminOutEndpoint does: one argument, an argument array, none. */
	static class Caller extends DefaultLocalComponentService {
		/**
		 * Wraps the three call forms of DefaultLocalComponentService, one argument, an argument
		 * array and none, so the test can reach each.
		 */
		String one(String key, Object arg) throws ServiceCallException {
			return call(key, arg);
		}

		/**
		 * The array is spread over the target's parameters, so { "a", 1 } fills toMap's a and b.
		 */
		String many(String key, Object[] args) throws ServiceCallException {
			return call(key, args);
		}

		String none(String key) throws ServiceCallException {
			return call(key);
		}
	}

	@Test
	public void componentCallByKey() throws ServiceCallException {
		// Registration comes first: it records EchoEndpoint's @ServiceMethod methods so the keys
		// below resolve.
		ComponentMethodMapper.getInstance().registerMethods(EchoEndpoint.class.getName());
		Caller caller = new Caller();
		assertEquals("hi", caller.one("echoEndpoint.echo", "hi"));
		// The String "a" and Integer 1 become the map's only entry, returned as JSON text.
		assertEquals("{\"a\":1}", caller.many("echoEndpoint.pair", new Object[] { "a", 1 }));
		// The no-argument form with a null result gives null.
		assertNull(caller.none("echoEndpoint.nothing"));
		// The Spring bean itself served the calls, with its hooks around each one.
		assertEquals(Arrays.asList("before echoEndpoint.echo", "after hi", "before echoEndpoint.pair",
				"after {\"a\":1}", "before echoEndpoint.nothing", "after null"), echoEndpoint.calls);
		// An unregistered method name throws IllegalArgumentException whose message contains "is
		// not exists".
		try {
			caller.none("echoEndpoint.missing");
			fail();
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage().contains("is not exists"));
		}
	}

	/**
	 * Collects every event passed to onUser in a static list the test reads without needing the
	 * observer instance.
	 */
	public static class RecordingObserver extends AbstractBehaviorObserver {
		static final List<Object> EVENTS = new ArrayList<Object>();

		public void onUser(BaseUserBehaviorEvent event) {
			EVENTS.add(event);
		}
	}

	@Test
	public void behaviourEventReachesObserver() {
		// Null arguments suffice because only dispatch is checked, not the event's contents.
		BaseUserBehaviorEvent event = new BaseUserBehaviorEvent(BaseUserBehaviorEvent.BaseUserBehaviorEventType.ADD,
				null, null);
		behaviorBiz.raiseEvent(event);
		// An event class without a handler reaches nobody.
		behaviorBiz.raiseEvent(new BaseRoleBehaviorEvent(BaseRoleBehaviorEvent.BaseRoleBehaviorEventType.ADD, null, null));
		// Exactly one event arrived, the user event, so the role event was not delivered here.
		assertEquals(Collections.singletonList(event), RecordingObserver.EVENTS);
	}

	@Test
	public void cacheRegionsAndDecorators() {
		CacheHelper helper = CacheHelper.getInstance();
		// Creates a SimpleCache-backed region decorated by CounterCache; the second increase on
		// "k" returns 2.
		CounterCache counter = helper.newCache(SimpleCache.class, "core-test-counter", CounterCache.class);
		counter.increaseCounter("k");
		assertEquals(2, counter.increaseCounter("k"));
		// An existing region is returned unchanged.
		assertSame(counter, helper.newCache(SimpleCache.class, "core-test-counter"));

		// FIFO with capacity 2: putting "c" evicts "a", the oldest entry.
		FifoCache fifo = new FifoCache(helper.<BaseCache>newCache(SimpleCache.class, "core-test-fifo"), 2);
		fifo.put("a", 1);
		fifo.put("b", 2);
		fifo.put("c", 3);
		assertNull(fifo.get("a"));
		assertEquals(Integer.valueOf(3), fifo.get("c"));
		// A key put again is counted once and its fresh value stays.
		FifoCache again = new FifoCache(helper.<BaseCache>newCache(SimpleCache.class, "core-test-fifo-again"), 2);
		again.put("a", 1);
		again.put("a", 2);
		assertEquals(1, again.size());
		// Adding "b" reaches capacity 2 without evicting, and "a" still holds its newer value 2.
		again.put("b", 3);
		assertEquals(Integer.valueOf(2), again.get("a"));

		// A read key survives; a second LruCache over the region evicts from the store too.
		BaseCache lruStore = helper.newCache(SimpleCache.class, "core-test-lru");
		// LRU with capacity 2: reading "a" leaves "b" least recently used, so putting "c" evicts
		// "b".
		LruCache lru = new LruCache(lruStore, 2);
		lru.put("a", 1);
		lru.put("b", 2);
		lru.get("a");
		lru.put("c", 3);
		assertEquals(Integer.valueOf(1), lru.get("a"));
		assertNull(lru.get("b"));
		// A fresh decorator over the same store, given "d", removes "c" from the underlying store
		// itself.
		new LruCache(lruStore, 2).put("d", 4);
		assertNull(lruStore.get("c"));

		// cache.manage.class names the store behind ExtendedCacheHelper.
		assertTrue(ExtendedCacheHelper.newCache("core-test-plain") instanceof SimpleCache);
	}

	public static class PageController extends ExtendedMultiActionController {
		int invocations;

		@PageCacheMode(constructors = { UnitCachePlot.MINUTE, 30 })
		public ModelAndView list(HttpServletRequest request, HttpServletResponse response) {
			invocations++;
			return new ModelAndView("page/list");
		}

		@OperationLog(text = "fail")
		public ModelAndView fail(HttpServletRequest request, HttpServletResponse response) {
			throw new IllegalStateException("fail");
		}
	}

	/**
	 * Sends GET /page/list.html with only the id parameter changing, so id decides whether two
	 * requests share a cache key.
	 */
	private static ModelAndView get(PageController controller, String id) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/page/list.html");
		request.addParameter("id", id);
		return controller.handleRequest(request, new MockHttpServletResponse());
	}

	@Test
	public void pageCacheKey() throws Exception {
		PageController controller = new PageController();
		// The first request runs the handler, after which ControllerCacheHelper.get() returns this
		// request's method and key.
		assertEquals("page/list", get(controller, "1").getViewName());
		// The view stores the rendered text into the entry of this request's key.
		Object[] key = ControllerCacheHelper.get();
		// Filling viewValue marks the entry as rendered, which lets the next identical request
		// skip the handler.
		ControllerCacheHelper.getInstance().get((Method) key[0], key[1]).setViewValue("<html/>");
		assertEquals("page/list", get(controller, "1").getViewName());
		// Still 1: the repeated id 1 request was served from the cache.
		assertEquals(1, controller.invocations);
		get(controller, "2");
		// A different id misses the cache and runs the handler.
		assertEquals(2, controller.invocations);
		// clear drops every entry of the method.
		Method list = (Method) key[0];
		ControllerCacheHelper.getInstance().clear(list);
		get(controller, "1");
		// After clear, id 1 runs the handler again, giving 3.
		assertEquals(3, controller.invocations);
		// A key Jackson cannot write still finds its entry again.
		Object plain = new Object();
		ControllerCacheHelper.getInstance().put(list, new PageCache(), plain);
		// The entry stored under a plain Object key is found again with that same key.
		assertNotNull(ControllerCacheHelper.getInstance().get(list, plain));
	}

	@Test
	public void failedHandlerDropsOperationLog() throws Exception {
		try {
			// The handler throws inside an @OperationLog method; afterwards the operation log
			// entry must be gone from the thread cache.
			new PageController().handleRequest(new MockHttpServletRequest("GET", "/page/fail.html"),
					new MockHttpServletResponse());
			fail();
		} catch (IllegalStateException e) {
			assertNull(CacheThread.get("thread_cache_operatelog_key"));
		}
	}

	@CacheSetting
	public interface NoteDao extends SqlMapper {
		String findById(String id);

		List<String> findByTitle(String title);

		List<String> findByBody(String body);

		void deleteByTitle(String title);
	}

	/**
	 * In-memory DAO starting with the single row "a"; findByBody always answers "body".
	 */
	static class Notes implements NoteDao {
		final List<String> rows = new ArrayList<String>(Arrays.asList("a"));

		public String findById(String id) {
			return rows.contains(id) ? id : null;
		}

		public List<String> findByTitle(String title) {
			return new ArrayList<String>(rows);
		}

		public List<String> findByBody(String body) {
			return Collections.singletonList("body");
		}

		public void deleteByTitle(String title) {
			rows.remove(title);
		}
	}

	@Test
	public void daoCache() {
		CacheInterceptor interceptor = new CacheInterceptor();
		// Turns caching on for this interceptor before it wraps the DAO.
		interceptor.setCacheEnable(true);
		ProxyFactory factory = new ProxyFactory(new Notes());
		factory.addAdvice(interceptor);
		// Calls on dao now pass through the interceptor before reaching Notes.
		NoteDao dao = (NoteDao) factory.getProxy();
		assertEquals("a", dao.findById("a"));
		// This read may be cached, which is why the checks after the delete matter.
		assertEquals(Arrays.asList("a"), dao.findByTitle("a"));
		assertEquals(Arrays.asList("body"), dao.findByBody("a"));
		// Deleting must drop the cached finds, so both lookups below see the removal instead of
		// earlier results.
		dao.deleteByTitle("a");
		assertNull(dao.findById("a"));
		assertEquals(Arrays.asList(), dao.findByTitle("a"));
	}

	@Test
	public void dynamicBeanFromPropertyList() throws Exception {
		// One dynamic property, colour, of string type.
		BaseDynamicModelProperty colour = new BaseDynamicModelProperty();
		colour.setPropertyCode("colour");
		colour.setJavaType(JavaTypeEnum.java_lang_string);
		// getAndPut returns a DynamicBean for this property list with BaseModel as its base type.
		DynamicBean bean = DynamicBeanCacheHelper.getInstance().getAndPut(Collections.singletonList(colour),
				BaseModel.class);
		bean.setValue("colour", "red");
		assertEquals("red", bean.getValue("colour"));
	}

	@Test(expected = IllegalArgumentException.class)
	public void unreadableMessageFileFails() {
		// A basename whose file does not exist must raise IllegalArgumentException instead of
		// being skipped.
		new ExtendedMessageProperty()
				.setBasenames(new Resource[] { new FileSystemResource("target/no-such-messages.properties") });
	}

	@Test
	public void enumLookup() {
		// Status has two constants; lookups by value and by name resolve, and an unknown enum name
		// gives null.
		assertEquals(2, EnumUtils.getByName("Status").length);
		assertEquals("Normal", EnumUtils.getKeyByValue("Status", "启用"));
		assertEquals("是", EnumUtils.getChineseNameByValue("YesNoEnum", "Yes"));
		assertNull(EnumUtils.getKeyByValue("NoSuchEnum", "x"));
	}

	@Test
	public void errorViewUsesSkinFolder() throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		// A normal request gets the error view under the skin folder and status 500.
		ModelAndView mv = exceptionResolver.resolveException(new MockHttpServletRequest(), response, null,
				new RuntimeException("boom"));
		// skin.page.name=blue gives framework/blue/, as in ExtendedMultiActionController.
		assertEquals("framework/blue/error", mv.getViewName());
		assertEquals(500, response.getStatus());

		MockHttpServletRequest ajax = new MockHttpServletRequest();
		// The X-Requested-With header marks an AJAX call, for which the resolver writes the
		// message as JSON and returns no view.
		ajax.addHeader("X-Requested-With", "XMLHttpRequest");
		response = new MockHttpServletResponse();
		assertNull(exceptionResolver.resolveException(ajax, response, null, new RuntimeException("boom")));
		assertEquals("{\"errorMsg\":\"boom\"}", response.getContentAsString());
	}
}
