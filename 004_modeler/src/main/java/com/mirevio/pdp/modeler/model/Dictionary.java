/*
 * Plain bean for a data dictionary entry, nested through parentId and ordered by sortNum. It
 * implements Deleted; for models whose metadata reports them as deleted, BaseDaoConfiguration
 * generates delete statements that set deleted = 1 and a find that returns only rows with deleted
 * = 0.
 */
package com.mirevio.pdp.modeler.model;

import com.mirevio.pdp.core.enums.Status;
import com.mirevio.pdp.core.model.BaseModel;
import com.mirevio.pdp.core.model.Deleted;
import com.mirevio.pdp.modeler.enums.DicCategoryEnum;

/**
 * 数据字典
 */
public class Dictionary extends BaseModel implements Deleted {

	private static final long serialVersionUID = 1L;

	/**
	 * 字典名称
	 */
	private String dictionaryName;

	/**
	 * 字典类型编码
	 */
	private String dictionaryType;

	/**
	 * 字典值
	 */
	private String value;

	/**
	 * 字典分类
	 */
	private DicCategoryEnum dicCategory;

	/**
	 * 状态
	 */
	private Status status;

	/**
	 * 排序号
	 */
	private Integer sortNum;

	/**
	 * 上级id，"0"为根
	 */
	private String parentId;

	/**
	 * 是否删除
	 */
	private Integer deleted;

	/**
	 * Property names double as column names in generated SQL, so renaming a property also renames
	 * the column it maps to.
	 */
	public String getDictionaryName() {
		return dictionaryName;
	}

	public void setDictionaryName(String dictionaryName) {
		this.dictionaryName = dictionaryName;
	}

	public String getDictionaryType() {
		return dictionaryType;
	}

	public void setDictionaryType(String dictionaryType) {
		this.dictionaryType = dictionaryType;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public DicCategoryEnum getDicCategory() {
		return dicCategory;
	}

	public void setDicCategory(DicCategoryEnum dicCategory) {
		this.dicCategory = dicCategory;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public Integer getSortNum() {
		return sortNum;
	}

	public void setSortNum(Integer sortNum) {
		this.sortNum = sortNum;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public Integer getDeleted() {
		return deleted;
	}

	/**
	 * For logically deleted models, the generated delete statements write 1 here and the generated
	 * find selects only rows holding 0.
	 */
	public void setDeleted(Integer deleted) {
		this.deleted = deleted;
	}
}
