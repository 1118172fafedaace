/*
 * Spring before-advice that stamps bookkeeping fields on the entity passed to BaseDao write calls.
 * The constructor resolves add, update and updateBatch by reflection; before compares the
 * intercepted method with them, giving added entities an id, timestamps, creator and a cleared
 * delete flag, and updated ones only a new updateDate.
 */
package com.mirevio.pdp.core.spring;

import com.mirevio.pdp.common.id.IDGenerate;
import com.mirevio.pdp.common.utils.StringUtil;
import com.mirevio.pdp.core.BaseDao;
import com.mirevio.pdp.core.model.BaseIncrementIdModel;
import com.mirevio.pdp.core.model.BaseModel;
import com.mirevio.pdp.core.model.BaseUser;
import com.mirevio.pdp.core.model.Deleted;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.List;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.UnavailableSecurityManagerException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.aop.MethodBeforeAdvice;

public class BaseModelBeforeAdvice implements MethodBeforeAdvice {
	private static Method addMethod = null;
	private static Method updateMethod = null;
	private static Method updateBatch = null;
	private static Logger logger = LoggerFactory.getLogger(BaseModelBeforeAdvice.class);

	/**
	 * Lookup failures are only logged; a handle left null never equals an intercepted method, so
	 * those calls pass untouched.
	 */
	public BaseModelBeforeAdvice() {
		try {
			addMethod = BaseDao.class.getMethod("add", Object.class);
			updateMethod = BaseDao.class.getMethod("update", Object.class);
			updateBatch = BaseDao.class.getMethod("updateBatch", Object.class,List.class);
		} catch (SecurityException e) {
			logger.error("初始化BaseModelBeforeAdvice class 安全错误",e);
		} catch (NoSuchMethodException e) {
			logger.error("初始化BaseModelBeforeAdvice class 没有找到方法错误",e);
		}
	}

	@Override
	public void before(Method method, Object[] args, Object target) throws Throwable {
		if (method.equals(addMethod)) {
			if (BaseModel.class.isAssignableFrom(args[0].getClass())) {
				BaseModel baseModel = (BaseModel) args[0];
				// A caller-supplied id is kept; only an empty id is replaced by a generated UUID.
				if (StringUtil.isEmpty(baseModel.getId())) {
					baseModel.setId(IDGenerate.uuid());
				}

				Date date = new Date();
				baseModel.setCreateDate(date);
				baseModel.setUpdateDate(date);

				// Without an available Shiro security manager the creator fields stay unset and
				// the insert still proceeds.
				try {
					BaseUser baseUser = (BaseUser) SecurityUtils.getSubject().getPrincipal();
					if (baseUser != null) {
						baseModel.setCreateBy(baseUser.getId());
						baseModel.setCreateByName(baseUser.getUsername());
					}
				} catch (UnavailableSecurityManagerException e) {
					logger.warn(" shiro security init fail " + e.getMessage());
				}

			} else if (BaseIncrementIdModel.class.isAssignableFrom(args[0].getClass())) {
				BaseIncrementIdModel baseIn = (BaseIncrementIdModel) args[0];
				// Unlike the BaseModel branch, any id already set is overwritten here.
				baseIn.setId(IDGenerate.uuid());
			}
			// Checked separately from the branches above, so it applies to any entity type
			// implementing Deleted.
			if (Deleted.class.isAssignableFrom(args[0].getClass())) {
				((Deleted) args[0]).setDeleted(Deleted.DELETE_FALSE);
			}
		} else if (method.equals(updateMethod) || method.equals(updateBatch)) {
			// For updateBatch too, only the first argument is stamped; its List argument is left
			// unchanged.
			if (BaseModel.class.isAssignableFrom(args[0].getClass())) {
				BaseModel baseModel = (BaseModel) args[0];
				baseModel.setUpdateDate(new Date());
			}
			
		}
	}

}
