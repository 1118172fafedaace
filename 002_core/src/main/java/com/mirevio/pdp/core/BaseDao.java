package com.mirevio.pdp.core;

import com.mirevio.pdp.core.condition.Condition;
import com.mirevio.pdp.core.condition.Pagination;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 基础DAO
 *
 * @param <T>
 */
public interface BaseDao<T> extends SqlMapper {

	/**
	 * 查找.
	 * @param page 分页信息
	 * @param conditionList 查询条件
	 * @return
	 */
	List<T> find(Pagination page,@Param(value="conditions")List<Condition> conditionList);
	
	/**
	 * 根据 ID 查找
	 * @param id
	 * @return
	 */
	T findById(String id);
	/**
	 * 添加
	 * @param bean
	 */
	void add(T bean);
	
	/**
	 * 修改
	 * @param bean
	 */
	void update(T bean);
	
	/**
	 * 删除
	 * @param bean
	 */
	void delete(T bean);
	
	/**
	 * 删除
	 * @param uniqueColumn
	 */
	void deleteById(Object uniqueColumn);
	
	/**
	 * 批量删除
	 * @param idList
	 */
	void deleteByIds(@Param(value="ids")List<String> idList);

	/**
	 * 批量修改
	 * @param entity
	 * @param ids
	 */
	void updateBatch(@Param(value="entity")T entity, @Param(value="ids") List<String> ids);
	
	/**
	 * 自增/减字段（分数前要添加符号（+|-）,如：+1,-0.5）
	 * @param entity
	 */
	 void updateIncrement(T entity);
}
