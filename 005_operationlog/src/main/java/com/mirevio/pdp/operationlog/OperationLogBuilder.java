/*
 * Turns model objects into operation log text and OperationLog records, using ModelMappingManager
 * metadata to decide which classes and properties are logged and what they are called.
 * buildModelLogText describes one model. buidModelDifferenceLogText pairs an old and a new model
 * and keeps only the values whose string forms differ. buildOperationLog adds the model id,
 * display name and top-most parent, which getTopMostParentModel finds by walking parent ids and
 * querying DAOs. All methods are static and no state is kept.
 */
package com.mirevio.pdp.operationlog;

import com.mirevio.pdp.common.utils.ClassUtils;
import com.mirevio.pdp.common.utils.DateUtils;
import com.mirevio.pdp.common.utils.StringUtil;
import com.mirevio.pdp.core.BaseDao;
import com.mirevio.pdp.core.metadata.BeanInfo;
import com.mirevio.pdp.core.metadata.ModelMappingManager;
import com.mirevio.pdp.core.metadata.PropertyInfo;
import com.mirevio.pdp.core.model.BaseIncrementIdModel;
import com.mirevio.pdp.core.spring.ApplicationContextAccessor;
import com.mirevio.pdp.operationlog.endpoint.OperationLogOutEndpoint;
import com.mirevio.pdp.operationlog.enums.OperationTypeEnum;
import com.mirevio.pdp.operationlog.model.OperationLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OperationLogBuilder {

	/**
	 * An empty type or text gives null, so text builders that found nothing produce no record. The
	 * model must be a BaseIncrementIdModel or the cast throws.
	 */
	public static OperationLog buildOperationLog(Object model, String logText, String operationType) {
		if (StringUtil.isEmpty(operationType) || StringUtil.isEmpty(logText)) {
			return null;
		}

		BaseIncrementIdModel loggedModel = (BaseIncrementIdModel) model;

		BeanInfo beanInfo = ModelMappingManager.getBeanInfo(model.getClass(), false);
		OperationLog log = new OperationLog();
		log.setOperationType(operationType);
		log.setModelId(loggedModel.getId());
		log.setLogText(logText);

		if (StringUtil.isNotEmpty(beanInfo.getChineseName())) {
			log.setModelName(beanInfo.getChineseName());
		} else {
			log.setModelName(loggedModel.getClass().getSimpleName());
		}

		BaseIncrementIdModel parent = getTopMostParentModel(loggedModel);
		// A class without a parent property returns the model itself. Null only comes back when
		// the parent lookup threw, and the model is then recorded as its own parent.
		if (parent != null) {
			log.setParentModelId(parent.getId());
			log.setParentModelName(parent.getClass().getSimpleName());
		} else {
			log.setParentModelId(loggedModel.getId());
			log.setParentModelName(loggedModel.getClass().getSimpleName());
		}

		return log;
	}

	public static OperationLog buildOperationLog(Object model, String logText, OperationTypeEnum operationType) {
		return buildOperationLog(model, logText, operationType.getChineseName());
	}

	
	/**
	 * Model类是否有Logged标识,没有该标识直接返回null
	 */
	public static String buildModelLogText(Object model) {
		return buildModelLogText(model, false, null);
	}

	/**
	 * When ignoreNotLoggedAnnotation is false, a class not marked as logged gives null.
	 */
	public static String buildModelLogText(Object model, boolean ignoreNotLoggedAnnotation, OperationTypeEnum operationType) {
		if (ignoreNotLoggedAnnotation == false) {
			if (ModelMappingManager.getBeanInfo(model.getClass(), false).isLogged() == false) {
				return null;
			}
		}

		StringBuffer stringBuffer = new StringBuffer();

		BeanInfo beanInfo = ModelMappingManager.getBeanInfo(model.getClass(), false);
		List<PropertyInfo> modelProperties = beanInfo.getProperties();

		try {
			// For example, logged properties A=5 and B=null give "[A=5]", since null values are
			// left out. Dates print to the second, and dictionary-typed values print as their
			// dictionary name.
			for (PropertyInfo property : modelProperties){
				if (property.isLogged() == false){
					continue;
				}
				Object ob = property.getReadMethod().invoke(model);
				if (ob != null) {
				    stringBuffer.append("[").append(property.getChineseName()).append("=");
					if (ob instanceof Date) {
						stringBuffer.append(DateUtils.formatToSecond((Date) ob)).append("]");
					} else if (property.getDictionaryType() != null) {
						stringBuffer.append(OperationLogOutEndpoint.getInstance().callDictionaryName(ob)).append("]");
					} else {
						stringBuffer.append(objectToString(ob)).append("]");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The entries are wrapped as Name={[A=5]}. With no entries the empty string comes back,
		// which buildOperationLog treats as nothing to log.
		if (stringBuffer.toString().length() > 0) {
			return (beanInfo.getChineseName()) + "={" + stringBuffer.toString() + "}";
		}
		return stringBuffer.toString();
	}

	/**
	 * 根据数据课修改的版本model构建修改过的page字段
	 * 
	 * @throws Throwable
	 */
	public static String buidModelDifferenceLogText(Object oldModel, Object newModel,
			boolean ignoreNotLoggedAnnotation) throws Throwable {
		// Only the old model's class is checked for the logged mark. The new model's read methods
		// are also invoked on the old model, so both must be of a type those methods accept.
		if (ignoreNotLoggedAnnotation == false) {
			if (ModelMappingManager.getBeanInfo(oldModel.getClass(), false).isLogged() == false) {
				return null;
			}
		}

		List<String> propertyNames = new ArrayList<String>();
		List<Object> oldValues = new ArrayList<Object>();
		List<Object> newValues = new ArrayList<Object>();

		List<PropertyInfo> modelProperties = ModelMappingManager.getBeanInfo(newModel.getClass(), false).getProperties();
		for (PropertyInfo property : modelProperties) {
			Method method = property.getReadMethod();

			// A null new value is skipped before the old value is read, so only properties set on
			// the new model are compared.
			Object propertyNewvalue = method.invoke(newModel);
			if (propertyNewvalue == null) {
				continue;
			}

			Object propertyOldValue = method.invoke(oldModel);

			propertyNames.add(property.getPropertyName());
			oldValues.add(propertyOldValue);
			newValues.add(propertyNewvalue);
		}

		return buidModelDifferenceLogText(newModel.getClass(), propertyNames, oldValues, newValues);
	}

	private static <T> String buidModelDifferenceLogText(Class<T> modelClass, final List<String> propertyNames,
			final List<Object> oldValues, final List<Object> newValues) {
		if (oldValues == null || newValues == null) {
			return "";
		}

		assert oldValues.size() == newValues.size();

		StringBuffer stringBuffer = new StringBuffer();
		String idStr = "";

		BeanInfo bean = ModelMappingManager.getBeanInfo(modelClass,false);

		try {
			for (int i = 0; i < propertyNames.size(); i++) {
				String propertyName = propertyNames.get(i);

				// Properties that are not logged are filtered out here, by name, rather than while
				// collecting.
				PropertyInfo property = ModelMappingManager.getPropertyInfo(modelClass, propertyName, false);
				if(property.isLogged() == false){
					continue;
				}
				
				Object propertyOldValue = oldValues.get(i);
				Object propertyNewvalue = newValues.get(i);

				String fieldChineseName = property.getChineseName();

				// The id is never compared. Its old value becomes the trailing [name=id] marker.
				if (property.getPropertyName().equals("id")) {
					idStr =  new StringBuilder("[").append(fieldChineseName).append("=").append(propertyOldValue).append("]").toString();
				} else {

					if (propertyOldValue instanceof Date) {
						if (objectEqual((Date) propertyOldValue, (Date) propertyNewvalue) == false) {
							stringBuffer.append("[").append(fieldChineseName);
							stringBuffer.append(":改前=").append(DateUtils.formatToSecond((Date) propertyOldValue));
							stringBuffer.append(":改后=").append(DateUtils.formatToSecond((Date) propertyNewvalue)).append("]");
						}

					} else {
						if (objectEqual(propertyOldValue, propertyNewvalue) == false) {
							String dictionaryType = property.getDictionaryType();
							// Dictionary-typed properties show the dictionary name for both values
							// rather than the raw codes.
							if (StringUtil.isEmpty(dictionaryType) == false) {
								stringBuffer.append("[").append(fieldChineseName);
								stringBuffer.append(":改前=").append(OperationLogOutEndpoint.getInstance().callDictionaryName(propertyOldValue));
								stringBuffer.append(":改后=").append(OperationLogOutEndpoint.getInstance().callDictionaryName(propertyNewvalue))
										.append("]");
							} else {
								stringBuffer.append("[").append(fieldChineseName);
								stringBuffer.append(":改前=").append(objectToString(propertyOldValue));
								stringBuffer.append(":改后=").append(objectToString(propertyNewvalue)).append("]");
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (stringBuffer.toString().length() > 0){
			return bean.getChineseName() + "={" + stringBuffer.toString() + idStr + "}";
		}
		return stringBuffer.toString();
	}

	/**
	 * 根据子页面递归获取所属的父页面
	 */
	private static BaseIncrementIdModel getTopMostParentModel(BaseIncrementIdModel model) {
		// Recursion ends at a class with no parent property. An exception at any level makes the
		// whole chain return null.
		try {
			BeanInfo beanInfo = ModelMappingManager.getBeanInfo(model.getClass(), false);
			if (beanInfo.getParentModelProperty() == null) {
				return model;
			} else {
				// 1.获取model本身已经封装父model的id
				String parentId = (String) beanInfo.getParentModelProperty().getReadMethod().invoke(model);
				// The database is only queried when the model lacks the parent id. That is always
				// the case for the id-only parent instances built below.
				if (parentId == null) {
					// 2.获取本类的dao对象
					String daoBeanName = ClassUtils.getLowerFirstLetterSimpleClassName(model.getClass().getName()
							.replace("model", "dao")
							+ "Dao");
					BaseDao<?> dao = (BaseDao<?>) ApplicationContextAccessor.getBean(daoBeanName);
					// 3.从数据库根据id查询父model
					parentId = (String) beanInfo.getParentModelProperty().getReadMethod().invoke(dao.findById(model.getId()));
				}
				// 4.递归用父parentModel再获取上一层父parentModel
				Class<?> parentModelClass = beanInfo.getParentModelProperty().getParentModel();
				// The parent class needs a public no-argument constructor. The instance carries
				// only its id, so the next level looks up its own DAO.
				BaseIncrementIdModel parentModel = (BaseIncrementIdModel) parentModelClass.newInstance();
				parentModel.setId(parentId);
				return getTopMostParentModel(parentModel);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static boolean objectEqual(Object o1, Object o2) {
		// Nulls count as "" and values are compared by toString, so null equals "" and Integer 1
		// equals "1".
		o1 = o1 == null ? "" : o1;
		o2 = o2 == null ? "" : o2;

		String value1 = o1.toString();
		String value2 = o2.toString();
		return value1.equals(value2);
	}

	private static String objectToString(Object o1) {
		if (o1 == null) {
			return "";
		}
		
		if (o1 instanceof Date) {
			return DateUtils.formatToSecond((Date) o1);
		}
		
		return o1.toString();
	}
}
