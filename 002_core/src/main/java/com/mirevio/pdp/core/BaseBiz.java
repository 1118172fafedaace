/*
 * Generic business-layer base that forwards queries, saves and deletes for one entity type to an
 * injected DAO. Every find overload ends in find(page, conditions), which passes both straight to
 * baseDao. save chooses add or update from whether the entity already has an id, and the batch
 * methods loop over the single-entity calls.
 */
package com.mirevio.pdp.core;

import com.mirevio.pdp.common.utils.StringUtil;
import com.mirevio.pdp.core.condition.Condition;
import com.mirevio.pdp.core.condition.Pagination;
import com.mirevio.pdp.core.model.BaseIncrementIdModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 基础业务类, baseDao 按泛型类型注入
 *
 * @param <T> 实体
 * @param <D> DAO
 */
public abstract class BaseBiz<T extends BaseIncrementIdModel, D extends BaseDao<T>> {

	/**
	 * Spring resolves the field's type from the subclass's D argument, so each subclass needs a
	 * single matching DAO bean of that type.
	 */
	@Autowired
	protected D baseDao;

	public List<T> find(Condition condition) {
		List<Condition> conditions = new ArrayList<Condition>();
		conditions.add(condition);
		return find(null, conditions);
	}

	public List<T> find(List<Condition> conditions) {
		return find(null, conditions);
	}

	/**
	 * @param page 可为 null(不分页)
	 */
	public List<T> find(Pagination page, List<Condition> conditions) {
		return baseDao.find(page, conditions);
	}

	public List<T> findAll() {
		return find(null, new ArrayList<Condition>());
	}

	public T findById(Object id) {
		// A null id returns null without calling the DAO; any other id goes as its toString, so a
		// Long 5 becomes "5".
		return id == null ? null : baseDao.findById(id.toString());
	}

	public List<T> findByIds(Collection<String> ids) {
		// Builds an IN condition on the id column; getValues later turns the collection into its
		// value list.
		Condition condition = Condition.parseCondition("id_in");
		condition.setValue(ids);
		return find(condition);
	}

	/**
	 * id 为空时添加, 否则修改
	 */
	public void save(T entity) {
		// A null or empty id sends the entity to add; any other id is updated.
		if (StringUtil.isEmpty(entity.getId())) {
			baseDao.add(entity);
		} else {
			baseDao.update(entity);
		}
	}

	public void saveBatch(List<T> entities) {
		// Each entity goes through save on its own, so one list may mix adds and updates.
		for (T entity : entities) {
			save(entity);
		}
	}

	public void updateBatch(List<T> entities) {
		// Unlike saveBatch, every entity is updated, including one without an id.
		for (T entity : entities) {
			baseDao.update(entity);
		}
	}

	public void updateBatch(T entity, List<String> ids) {
		baseDao.updateBatch(entity, ids);
	}

	public void delete(T entity) {
		baseDao.delete(entity);
	}

	public void deleteById(Object id) {
		baseDao.deleteById(id);
	}
}
