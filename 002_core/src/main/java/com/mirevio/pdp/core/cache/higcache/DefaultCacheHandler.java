/*
 * Caches DAO calls per DAO class. handleCache opens a region named after the class and makes sure
 * a nested query region is stored inside it. It then picks a MethodRules strategy from the invoked
 * method's name and remembers it by that name in callMap. findById results live in the class
 * region under an argument key; other finds live in the query region under method name plus
 * arguments, with a page total beside them when a Pagination argument is present. Every add,
 * delete and update rule first clears the whole query region, then drops or stores the affected
 * entity entries around the real call.
 */
package com.mirevio.pdp.core.cache.higcache;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.mirevio.pdp.common.json.JsonUtils;
import com.mirevio.pdp.common.utils.MD5Utils;
import com.mirevio.pdp.core.cache.AbstractCacheHandler;
import com.mirevio.pdp.core.cache.BaseCache;
import com.mirevio.pdp.core.cache.CacheHelper;
import com.mirevio.pdp.core.cache.MethodRules;
import com.mirevio.pdp.core.cache.impl.SimpleCache;
import com.mirevio.pdp.core.condition.Pagination;
import com.mirevio.pdp.core.model.BaseIncrementIdModel;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.aopalliance.intercept.MethodInvocation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultCacheHandler extends AbstractCacheHandler {

    private static final Logger log = LoggerFactory.getLogger(DefaultCacheHandler.class);
    /**
     * Five days in seconds: 5 × 24 × 60 × 60 = 432000; the lifetime of every entry put by the find
     * and add rules.
     */
    private static final int TIMEOUT_SECOND = 5 * 24 * 60 * 60;
    /**
     * Rules are filled lazily by handleCache and keyed by the bare method name, so overloads
     * sharing a name share one rule. One rule serves every DAO class handled by this instance,
     * because daoClass and the region are passed in on each call.
     */
    @SuppressWarnings("unchecked")
    private Map<String, MethodRules> callMap = new ConcurrentHashMap<>();
    /**
     * 缓存记录分页数
     */
    private static final String PAGINTATION_KEY = "PAGINTATION_KEY";

    /**
     * 缓存范围
     */
    private static final String DEFAULT = "DEFAULT-";

    /**
     * 缓存范围
     */
    private static final String DEFAULT_QUERY = "DEFAULT-QUERY";

    /**
     * The class region is requested on every call under "DEFAULT-" plus the class's full name. The
     * query region is named "DEFAULT-QUERY" plus the class name and is reached only through the
     * DEFAULT-QUERY entry inside the class region.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public final Object handleCache(MethodInvocation invocation, Class<?> daoClass) throws Throwable {
        BaseCache cache = CacheHelper.getInstance().newCache(SimpleCache.class, DEFAULT + daoClass.getName());
        
        // Rules and getRegionCache read the query region back from this entry, so it must exist
        // before any rule runs.
        if(cache.get(DEFAULT_QUERY) == null){
            BaseCache queryCache = CacheHelper.getInstance().newCache(SimpleCache.class, DEFAULT_QUERY + daoClass.getName());
            cache.put(DEFAULT_QUERY, queryCache);
        }
            
        Method method = invocation.getMethod();
        String methodName = method.getName();
        // A remembered rule skips the name checks below; the lookup ignores parameter types.
        MethodRules methodRules = callMap.get(methodName);
        if (methodRules != null) {
            return methodRules.cacheExecute(invocation, daoClass, cache);
        }
        // Order matters: "updateBatch" also starts with "update", so it must be tested before
        // isUpdate, and the exact delete names go before the isDelete prefix. If processFind
        // returns null, nothing is stored in callMap, and such calls are reclassified each time
        // and fall through to proceed().
        if (isFind(method)) {
            methodRules = processFind(invocation);
        } else if (isAdd(method)) {
            methodRules = new AddRules();
        } else if (isDeleteByIdsMethod(method)) {
            methodRules = new DeleteByIdsRules();
        } else if (isDeleteByIdMethod(method)) {
            methodRules = new DeleteByIdRules();
        } else if (isDeleteByEntityMethod(method)) {
            methodRules = new DeleteRules();
        } else if (isDelete(method)) {
            methodRules = new DeleteOtherRules();
        } else if (isUpdateByBatchMethod(method)) {
            methodRules = new UpdateBatchRules();
        } else if (isUpdate(method)) {
            methodRules = new UpdateRules();
        }
        // A name matching no predicate, e.g. "count", is not remembered and runs uncached through
        // proceed.
        if (methodRules != null) {
            callMap.put(methodName, methodRules);
            return methodRules.cacheExecute(invocation, daoClass, cache);
        }
        return invocation.proceed();
    }

    /**
     * Hook for find methods. Here every find name gets a FindRules; a subclass returning null
     * sends the call straight to the target without caching.
     */
    protected MethodRules processFind(MethodInvocation invocation) {
        return new FindRules();
    }

    /**
     * 缓存key生成规则 子类重写
     */
    protected String generateKey(Class<?> daoClass, Object... params) {
        // The key is the JSON of the whole argument array, and JSON longer than 50 characters is
        // replaced by MD5Utils.encrypt of it. daoClass is not used here, so keys are distinct only
        // within the region they are put in. If JSON conversion fails, the array's content hash is
        // used, and different arguments can share it.
        String key = null;
        try {
            key = JsonUtils.getJsonValue(params);
            if (key.length() > 50) {
                key = MD5Utils.encrypt(key);
            }
        } catch (JsonProcessingException e) {
            key = String.valueOf(Arrays.hashCode(params));
            log.error("缓存处理对象转成JSON异常！", e);
        }
        return key;
    }

    private class FindRules implements MethodRules {
        @SuppressWarnings("rawtypes")
        @Override
        public Object cacheExecute(MethodInvocation invocation, Class<?> daoClass, BaseCache cache) throws Throwable {
            // findById uses the class region, where deletes and updates by id remove the same
            // one-argument key. Every other find uses the query region, which each write clears
            // completely.
            cache = getRegionCache(invocation.getMethod(), cache);
            System.out.println("-------------" + invocation.getArguments());
            String key = generateKey(daoClass, invocation.getArguments());
            if (!isFindByIdMethod(invocation.getMethod())) {
                // Finds of the query cache differ by method name, not only by their arguments.
                key = invocation.getMethod().getName() + key;
            }
            // The page total sits under the result key plus this suffix, so a later hit can
            // restore the caller's Pagination argument.
            String pageKey = key + PAGINTATION_KEY;
            Object obj = getCacheValue(key, pageKey, invocation.getArguments(), cache);
            // A null from the target is never stored, so finds that return nothing reach the
            // target every time.
            if (obj == null) {
                obj = invocation.proceed();

                if (obj != null) {
                    cache.put(key, obj, TIMEOUT_SECOND);
                    // The count stored is whatever the Pagination argument holds after proceed
                    // returns.
                    Pagination page = getPagination(invocation.getArguments());
                    if (page != null) {
                        cache.put(pageKey, Integer.valueOf(page.getTotalCount()), TIMEOUT_SECOND);
                    }
                }
            }
            return obj;
        }
    }

    /**
     * Looks up the result. When the arguments carry a Pagination and a total is cached, it
     * re-inits that argument with the cached total and the argument's own page size and current
     * page. The page is updated even when the result itself is missing and the call will go to the
     * target.
     */
    @SuppressWarnings("rawtypes")
    protected Object getCacheValue(String key, String pageKey, Object[] params, BaseCache cache) {
        Object result = cache.get(key);
        Pagination page = getPagination(params);
        if (page != null) {
            Object r = cache.get(pageKey);
            if (r != null) {
                // The cached total must be an Integer, which is how FindRules stores it.
                page.init(((Integer) r).intValue(), page.getPageSize(), page.getCurrentPage());
            }
        }
        return result;
    }

    private class AddRules implements MethodRules {
        @SuppressWarnings("rawtypes")
        @Override
        public Object cacheExecute(MethodInvocation invocation, Class<?> daoClass, BaseCache cache) throws Throwable {
        	// The query region is cleared before the insert runs, so a failing insert still drops
        	// every cached query result.
        	BaseCache queryCache = (BaseCache) cache.get(DEFAULT_QUERY);
        	if(queryCache != null){
        		queryCache.clear();
        	}
        	
            Object obj = invocation.proceed();
            // Only a BaseIncrementIdModel first argument is cached, after the insert, under the
            // key of the whole argument array. That key is built from the entity, not from an id,
            // so it differs from the key findById builds.
            if (invocation.getArguments()[0] != null && BaseIncrementIdModel.class.isAssignableFrom(invocation.getArguments()[0].getClass())) {
                String key = generateKey(daoClass, invocation.getArguments());
                cache.put(key, invocation.getArguments()[0], TIMEOUT_SECOND);
            }
            return obj;
        }
    }

    private class DeleteByIdsRules implements MethodRules {
        @SuppressWarnings("rawtypes")
        @Override
        public Object cacheExecute(MethodInvocation invocation, Class<?> daoClass, BaseCache cache) throws Throwable {
        	// The first argument must be a list of String ids. Each id is keyed as a one-element
        	// array, matching the key findById builds from its single argument. A null list throws
        	// before the delete runs, after the query region is already cleared.
        	BaseCache queryCache = (BaseCache) cache.get(DEFAULT_QUERY);
        	if(queryCache != null){
        		queryCache.clear();
        	}
        	
            @SuppressWarnings("unchecked")
            List<String> deleteIds = (List<String>) invocation.getArguments()[0];
            for (String id : deleteIds) {
                String key = generateKey(daoClass, id);
                cache.remove(key);
            }
            return invocation.proceed();
        }
    }

    private class DeleteByIdRules implements MethodRules {
        @SuppressWarnings("rawtypes")
        @Override
        public Object cacheExecute(MethodInvocation invocation, Class<?> daoClass, BaseCache cache) throws Throwable {
        	BaseCache queryCache = (BaseCache) cache.get(DEFAULT_QUERY);
        	if(queryCache != null){
        		queryCache.clear();
        	}
        	
            // The cast requires a String id; any other type throws ClassCastException before
            // proceed.
            String key = generateKey(daoClass, (String) invocation.getArguments()[0]);
            cache.remove(key);
            return invocation.proceed();
        }
    }

    private class DeleteRules implements MethodRules {
        @SuppressWarnings("rawtypes")
        @Override
        public Object cacheExecute(MethodInvocation invocation, Class<?> daoClass, BaseCache cache) throws Throwable {
        	BaseCache queryCache = (BaseCache) cache.get(DEFAULT_QUERY);
        	if(queryCache != null){
        		queryCache.clear();
        	}
        	
            // A null first argument throws here, before the delete. An entity's entry is keyed as
            // a one-argument call with getId(); any other argument type only clears the query
            // region and logs a warning.
            if (BaseIncrementIdModel.class.isAssignableFrom(invocation.getArguments()[0].getClass())) {
                BaseIncrementIdModel baseIncrement = (BaseIncrementIdModel) invocation.getArguments()[0];
                String key = generateKey(daoClass, baseIncrement.getId());
                cache.remove(key);
                return invocation.proceed();
            }
            log.warn("{}开启了缓存 但没有调动框提供的修改方法 method is {}", daoClass.getName(), invocation.getMethod().getName());
            return invocation.proceed();
        }
    }

    private class DeleteOtherRules implements MethodRules {
        @SuppressWarnings({"rawtypes", "unchecked"})
        @Override
        public Object cacheExecute(MethodInvocation invocation, Class<?> daoClass, BaseCache cache) throws Throwable {
        	BaseCache queryCache = (BaseCache) cache.get(DEFAULT_QUERY);
        	if(queryCache != null){
        		queryCache.clear();
        	}
        	// Which rows another delete method removes is not known here, so every cached entity
        	// goes; the entry holding the query cache stays.
        	List<Object> keys = cache.keys();
        	keys.remove(DEFAULT_QUERY);
        	cache.removes(keys);
            return invocation.proceed();
        }
    }

    private class UpdateBatchRules implements MethodRules {
        @SuppressWarnings("rawtypes")
        @Override
        public Object cacheExecute(MethodInvocation invocation, Class<?> daoClass, BaseCache cache) throws Throwable {
        	BaseCache queryCache = (BaseCache) cache.get(DEFAULT_QUERY);
        	if(queryCache != null){
        		queryCache.clear();
        	}
        	
            // Ids come from the second argument, so an updateBatch with one argument removes no
            // entity entries and only logs. Entries are removed before the update runs.
            if (invocation.getArguments().length > 1) {
                @SuppressWarnings("unchecked")
                List<String> ids = (List<String>) invocation.getArguments()[1];
                for (String id : ids) {
                    String key = generateKey(daoClass, id);
                    cache.remove(key);
                }
                return invocation.proceed();
            }
            log.warn("{}开启了缓存 但没有调动框提供的修改方法 method is {}", daoClass.getName(), invocation.getMethod().getName());
            return invocation.proceed();
        }
    }

    private class UpdateRules implements MethodRules {
        @SuppressWarnings("rawtypes")
        @Override
        public Object cacheExecute(MethodInvocation invocation, Class<?> daoClass, BaseCache cache) throws Throwable {
        	BaseCache queryCache = (BaseCache) cache.get(DEFAULT_QUERY);
        	if(queryCache != null){
        		queryCache.clear();
        	}
            // Same keying as DeleteRules: the entry for getId() is dropped before the update, so
            // the next findById misses and goes to the target. A null first argument throws here.
            if (BaseIncrementIdModel.class.isAssignableFrom(invocation.getArguments()[0].getClass())) {
                BaseIncrementIdModel baseIncrement = (BaseIncrementIdModel) invocation.getArguments()[0];
                String key = generateKey(daoClass, baseIncrement.getId());
                cache.remove(key);
                return invocation.proceed();
            } else {
                log.warn("{}开启了缓存 但没有调动框提供的修改方法 method is {}", daoClass.getName(), invocation.getMethod().getName());
                return invocation.proceed();
            }
        }
    }

    /**
     * 获取正确的BaseCache， 根据find方法决定
     */
    @SuppressWarnings("rawtypes")
    protected BaseCache getRegionCache(Method method, BaseCache cache) {
        // Only the exact name findById uses the class region. Every other find fetches the query
        // region from the DEFAULT_QUERY entry, which handleCache ensured at the start of the call.
        if (isFindByIdMethod(method)) {
            return cache;
        } else {
            return (BaseCache) cache.get(DEFAULT_QUERY);
        }
    }

    /**
     * Matches the exact class Pagination only, so a subclass is not recognised. The first match
     * wins, and null or empty arguments give null.
     */
    protected Pagination getPagination(Object[] params) {
        if (params == null || params.length == 0) {
            return null;
        }
        for (Object o : params) {
            if (o != null && Pagination.class == o.getClass()) {
                return (Pagination) o;
            }
        }
        return null;
    }

    protected boolean isFindMethod(Method method) {
        String name = method.getName();
        return name.equals("find");
    }

    /**
     * A prefix test: find, findById and findAll all pass, and processFind decides what happens to
     * them.
     */
    protected boolean isFind(Method method) {
        String name = method.getName();
        return name.startsWith("find");
    }

    /**
     * 是否为findById方法
     */
    protected boolean isFindByIdMethod(Method method) {
        String name = method.getName();
        return name.equals("findById");
    }
    
    /**
     * Any name starting with "update", e.g. updateStatus, falls to UpdateRules. It then needs an
     * entity first argument for an entity entry to be dropped.
     */
    protected boolean isUpdate(Method method) {
        return method.getName().startsWith("update");
    }

    protected boolean isUpdateByEntityMethod(Method method) {
        return method.getName().equals("update");
    }

    protected boolean isUpdateByBatchMethod(Method method) {
        return method.getName().equals("updateBatch");
    }
    /**
     * Names such as deleteByName reach DeleteOtherRules through this prefix, which empties the
     * whole class region.
     */
    protected boolean isDelete(Method method) {
        return method.getName().startsWith("delete");
    }

    protected boolean isAddMethod(Method method) {
        return method.getName().equals("add");
    }

    /**
     * A prefix test, so addAll or addBatch also go to AddRules, which caches the first argument
     * only when it is a BaseIncrementIdModel.
     */
    protected boolean isAdd(Method method) {
        return method.getName().startsWith("add");
    }

    protected boolean isDeleteByEntityMethod(Method method) {
        return method.getName().equals("delete");
    }

    protected boolean isDeleteByIdMethod(Method method) {
        return method.getName().equals("deleteById");
    }

    protected boolean isDeleteByIdsMethod(Method method) {
        return method.getName().equals("deleteByIds");
    }
}
