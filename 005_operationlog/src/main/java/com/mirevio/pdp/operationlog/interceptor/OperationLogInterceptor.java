/*
 * Wraps DAO calls so that add, update and delete operations on models yield operation log records,
 * saved in one batch after the call. invoke lets a call straight through when the target is the
 * log DAO or service, when a thread cache entry is present, or when igoneHandler rejects the
 * method or model. For BaseDao targets the handler chain builds the logs and may run the target
 * through the callback, which parks the result in a per-thread slot. invoke then reuses that
 * result, or proceeds itself, before saving the logs.
 */
package com.mirevio.pdp.operationlog.interceptor;

import com.mirevio.pdp.common.utils.UtilMisc;
import com.mirevio.pdp.core.BaseDao;
import com.mirevio.pdp.core.cache.CacheThread;
import com.mirevio.pdp.core.metadata.ModelMappingManager;
import com.mirevio.pdp.core.model.BaseIncrementIdModel;
import com.mirevio.pdp.operationlog.biz.OperationLogBiz;
import com.mirevio.pdp.operationlog.dao.OperationLogDao;
import com.mirevio.pdp.operationlog.handler.AbstractDaoLoggedOperationHandler;
import com.mirevio.pdp.operationlog.handler.AddLogHandler;
import com.mirevio.pdp.operationlog.handler.DefaultLogHandler;
import com.mirevio.pdp.operationlog.handler.DeleteByIdLogHandler;
import com.mirevio.pdp.operationlog.handler.DeleteByIdsLogHandler;
import com.mirevio.pdp.operationlog.handler.DeleteLogHandler;
import com.mirevio.pdp.operationlog.handler.InvocationCallBack;
import com.mirevio.pdp.operationlog.handler.InvocationException;
import com.mirevio.pdp.operationlog.handler.UpdateBatchLogHandler;
import com.mirevio.pdp.operationlog.handler.UpdateLogHandler;
import com.mirevio.pdp.operationlog.model.OperationLog;

import java.io.Serializable;
import java.util.List;

import javax.annotation.Resource;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.mybatis.spring.SqlSessionTemplate;

public class OperationLogInterceptor implements MethodInterceptor, Serializable{
	/**
	 * Holds {true, result} once the callback has run the target on this thread; invoke reads
	 * element 1 and resets the slot to null, so the next call on the thread starts empty.
	 */
	private ThreadLocal<Object[]> invocationResult = new ThreadLocal<Object[]>();
	private static final long serialVersionUID = 7423958712114761749L;
	/**
	 * Only these method names can produce a log; igoneHandler passes any other name straight
	 * through.
	 */
	private static List<String> METHOD_List = UtilMisc.toList("add","deleteById","deleteByIds","delete","updateBatch","update");
	SqlSessionTemplate sqlSessionTemplate;
	private OperationLogBiz operationLogBiz = null; 
	private AbstractDaoLoggedOperationHandler logHandlers ;
	
	public void setSqlSessionTemplate(SqlSessionTemplate sqlSessionTemplate) {
		this.sqlSessionTemplate = sqlSessionTemplate;
	}
	@Resource
	public void setOperationLogBiz(OperationLogBiz operationLogBiz) {
		this.operationLogBiz = operationLogBiz;
	}
	
	{
		// Each handler wraps the next, ending with DefaultLogHandler; the chain is built per
		// interceptor instance by this initializer.
		logHandlers = 
		new UpdateLogHandler(
				new UpdateBatchLogHandler(
				new DeleteByIdLogHandler(
				new DeleteLogHandler(
				new DeleteByIdsLogHandler(
				new AddLogHandler(
				new DefaultLogHandler()))))));
	}
	public OperationLogInterceptor(){
	}
	
	public Object invoke(final MethodInvocation invocation) throws Throwable {
		// Calls on the log DAO or log service itself are never logged, so saving logs does not
		// produce further logs.
		if (OperationLogDao.class.isAssignableFrom(invocation.getThis().getClass()) || OperationLogBiz.class.isAssignableFrom(invocation.getThis().getClass())) {
			return invocation.proceed();
		}
		/**
		 * 通过方法级别缓存,避免有接口内部调用从而再次记录日志
		 */
		if(CacheThread.get("thread_cache_operatelog_key")!=null){
			return invocation.proceed();
		}
		if(igoneHandler(invocation)){
			return invocation.proceed();
		}
		try {
			List<OperationLog> logs = null;
			/**
			 * 只有BaseDao的实现才生成日志
			 */
			if (BaseDao.class.isAssignableFrom(invocation.getThis().getClass())) {
				try {
					// The callback lets a handler run the target method and clear the MyBatis
					// first-level cache at points of its own choosing.
					logs = logHandlers.generateLog(invocation, new InvocationCallBack() {
						
						@Override
						public Object invoke() throws InvocationException {
							try {
								Object result = invocation.proceed();
								Object[] results = {true , result };
								invocationResult.set(results);
								return result;
							} catch (Throwable e) {
								throw new InvocationException(e);
							}
						}
						/**
						 * 清除一级缓存
						 */
						@Override
						public void clearFirstLevelCache() {
							sqlSessionTemplate.clearCache();
						}
					});
				} catch (InvocationException e) {
					// Failures of the target method come back wrapped and are rethrown as the
					// original throwable; other failures in the chain are only printed, leaving
					// logs null.
					throw e.getSource();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			// 处理器已执行过目标方法时直接取其结果，否则在此执行
			Object returnResult ;
			// Example: a call on a target that is not a BaseDao leaves the slot empty, so the
			// method runs here exactly once.
			if(invocationResult.get()==null){
				returnResult = invocation.proceed();
			}else{
				returnResult=invocationResult.get()[1];
				invocationResult.set(null);
			}
			if (logs != null) {
				// Logs are saved only after the target has returned, so a failed call records
				// nothing.
				operationLogBiz.saveBatch(logs);
			}
			return returnResult;
		} catch (Exception e) {
			throw e;
		}

	}

	/**
	 * 如果不在这些方法中，则直接过。
	 * 如果在这些方法中,判断是否需要记录日志。
	 *@param invocation
	 */
	private boolean igoneHandler(MethodInvocation invocation){
		String methodName = invocation.getMethod().getName();
		if(!METHOD_List.contains(methodName)){
			return true;
		}else{
			Object[] objs = invocation.getArguments();
			if(objs!=null && objs.length>0){
				Object obj = objs[0];
				// Only a BaseIncrementIdModel first argument consults the mapping's isLogged flag;
				// a listed call such as deleteById with a plain id, or with no arguments, is never
				// ignored.
				if(obj instanceof BaseIncrementIdModel){
					return !ModelMappingManager.getBeanInfo(objs[0].getClass(), false).isLogged();
				}
			}
		}
		return false;
	}
}
