/*
 * Entity base adding creation and update dates plus creator id and name on top of the inherited
 * id; all four are plain mutable properties with no logic.
 */
package com.mirevio.pdp.core.model;

import java.util.Date;

/**
 * 带创建/修改信息的实体基类, 字段由 BaseModelBeforeAdvice 在添加、修改时填写
 */
public class BaseModel extends BaseIncrementIdModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Dates are kept as given and returned as the same objects, so changing a returned Date
	 * changes the entity.
	 */
	private Date createDate;

	private Date updateDate;

	private String createBy;

	private String createByName;

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	public String getCreateBy() {
		return createBy;
	}

	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}

	public String getCreateByName() {
		return createByName;
	}

	public void setCreateByName(String createByName) {
		this.createByName = createByName;
	}
}
