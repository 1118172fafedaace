/*
 * Extends Spring's TransactionInterceptor so the transaction manager it reports comes from a
 * per-thread slot instead of one shared field. Each intercepted call first stores the normal
 * manager for the current thread. The base class then runs the transactional invocation and takes
 * its manager through the overridden getter.
 */
package com.mirevio.pdp.db.transaction;

import org.aopalliance.intercept.MethodInvocation;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.interceptor.TransactionInterceptor;

/**
 * 按线程保存当前事务管理器的事务拦截器
 */
public class DynamicTransactionInterceptor extends TransactionInterceptor {

	private PlatformTransactionManager normalTransactionManager;
	private PlatformTransactionManager jtaTransactionManager;
	/**
	 * One value per thread. Each invoke overwrites it, so a thread sees the manager set by its
	 * latest call.
	 */
	private ThreadLocal<PlatformTransactionManager> currentTransactionManager = new ThreadLocal<PlatformTransactionManager>();

	private static final long serialVersionUID = 1L;

	@Override
	public Object invoke(MethodInvocation invocation) throws Throwable {
		// 设置当前事务管理器
		setTransactionManager(normalTransactionManager);

		return super.invoke(invocation);
	}

	public PlatformTransactionManager getNormalTransactionManager() {
		return normalTransactionManager;
	}

	public void setNormalTransactionManager(PlatformTransactionManager normalTransactionManager) {
		this.normalTransactionManager = normalTransactionManager;
	}

	public PlatformTransactionManager getJtaTransactionManager() {
		return jtaTransactionManager;
	}

	public void setJtaTransactionManager(PlatformTransactionManager jtaTransactionManager) {
		this.jtaTransactionManager = jtaTransactionManager;
	}

	/**
	 * Changes only the calling thread's value. Other threads keep their own, and the next invoke
	 * on this thread replaces it.
	 */
	public void setTransactionManager(PlatformTransactionManager transactionManager) {
		this.currentTransactionManager.set(transactionManager);
	}

	public PlatformTransactionManager getTransactionManager() {
		return this.currentTransactionManager.get();
	}
}
