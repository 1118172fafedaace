/*
 * Manages extra columns added to model tables at run time and keeps the model classes aware of
 * them. Saving a new property first alters the table with dialect-specific DDL. It then stores the
 * record and pushes the class's full set of Normal properties into DynamicPropertyUtils.
 * initDynamicProperty does the same push at startup for every model class that supports dynamic
 * properties. Only records with Normal status count as enabled.
 */
package com.mirevio.pdp.modeler.biz;

import com.google.common.collect.Lists;
import com.mirevio.pdp.common.utils.CollectionUtil;
import com.mirevio.pdp.common.utils.StringUtil;
import com.mirevio.pdp.core.BaseBiz;
import com.mirevio.pdp.core.condition.Condition;
import com.mirevio.pdp.core.enums.Status;
import com.mirevio.pdp.core.model.BaseDynamicModelProperty;
import com.mirevio.pdp.core.utils.AppConfigUtils;
import com.mirevio.pdp.core.utils.DynamicPropertyUtils;
import com.mirevio.pdp.modeler.dao.DynamicModelPropertyDao;
import com.mirevio.pdp.modeler.model.DynamicModelProperty;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Service;

@Service
public class DynamicModelPropertyBiz extends BaseBiz<DynamicModelProperty, DynamicModelPropertyDao> {
	/**
	 * Read once when the bean is built; the value oracle selects the Oracle DDL, and any other
	 * value selects the MySQL DDL.
	 */
	private String dbDialect = AppConfigUtils.get("db.dialect");// 数据库方言

	/**
	 * 查询所有有效的记录
	 */
	@Override
	public List<DynamicModelProperty> findAll() {
		// 状态为启用状态的才有效
		Condition statusCon = Condition.parseCondition("status_eq");
		statusCon.setValue(Status.Normal);
		return super.find(statusCon);
	}

	/**
	 * 保存信息，新增以后需要更新表结构
	 */
	@Override
	public void save(DynamicModelProperty entity) {
		// Only new records alter the table, and updates leave the schema as it is. Status is set
		// to Normal before persisting so that the reload below includes this property.
		if (entity.getId() == null) {// 新增以后，更新表结构
			String alterSql = null;
			if ("oracle".equalsIgnoreCase(dbDialect)) {
				alterSql = entity.getOracleAddColumn();
			} else {
				alterSql = entity.getMysqlAddColumn();
			}
			// 执行修改表结构语句
			baseDao.updateTableColumn(alterSql);
			entity.setStatus(Status.Normal);
		}
		super.save(entity);
		// 属性更新以后，需要全局更新相应类的动态属性
		List<DynamicModelProperty> propertyList = this.findByModelClassName(entity.getModelClassName());

		try {
			// The whole enabled list for the class is reapplied, not just this entity.
			DynamicPropertyUtils.setDynamicProperty(entity.getModelClassName(), propertyList);
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException(e);
		}
	}

	@Override
	public void updateBatch(DynamicModelProperty entity, List<String> ids) {
		// The class name is captured once before the loop. When it starts blank, each id gets its
		// own stored class name even though the shared entity still carries the previous one.
		// Because the id is set, save never runs DDL here.
		String modelClassName = entity.getModelClassName();
		for (String id : ids) {
			entity.setId(id);
			if (StringUtil.isEmpty(modelClassName)) {
				// 更新实体包名为原先的
				DynamicModelProperty temp = this.findById(id);
				entity.setModelClassName(temp.getModelClassName());
			}
			this.save(entity);
		}
	}

	/**
	 * 根据数据对象名称查询所有动态属性
	 * 
	 * @param modelClassName
	 * @return
	 */
	public List<DynamicModelProperty> findByModelClassName(String modelClassName) {
		Condition con = Condition.parseCondition("modelClassName_eq");
		con.setValue(modelClassName);
		Condition statusCon = Condition.parseCondition("status_eq");
		statusCon.setValue(Status.Normal);
		return this.find(Lists.newArrayList(con, statusCon));
	}

	/**
	 * 系统初始化时执行，初始化所有模型中启用的动态属性
	 */
	public void initDynamicProperty() {
		// 扫描所有需要扩展动态属性的模型
		List<Class<?>> allClassList = AppConfigUtils.getModelEntityList();
		List<Class<?>> classList = Lists.newArrayList();
		if (CollectionUtil.isEmpty(allClassList)) {
			return;
		}
		for (Class<?> clazz : allClassList) {
			if (DynamicPropertyUtils.isDynamicProperty(clazz)) {
				classList.add(clazz);
			}
		}
		if (CollectionUtil.isEmpty(classList)) {
			return;
		}
		// 查出已启用动态属性
		List<DynamicModelProperty> list = this.findAll();
		List<BaseDynamicModelProperty> propertyList;
		// Properties are grouped by matching the class's fully qualified name against
		// modelClassName, and classes with no enabled property are skipped.
		for (Class<?> clazz : classList) {
			propertyList = Lists.newArrayList();
			for (DynamicModelProperty dmp : list) {
				if (clazz.getName().equals(dmp.getModelClassName())) {
					propertyList.add(dmp);
				}
			}
			if (CollectionUtils.isEmpty(propertyList)) {
				continue;
			}
			DynamicPropertyUtils.setDynamicProperty(clazz, propertyList);
		}
	}
}
