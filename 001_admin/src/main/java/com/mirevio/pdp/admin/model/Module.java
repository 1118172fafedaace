/*
 * Navigation entry record that forms a tree. Each module points to its parent through parentId and
 * can hold its children in childList; sortNum gives the listing order through the OrderBy
 * annotation. Flags for permission, deletability, refresh and opening in a new window use
 * YesNoEnum, and status uses the project's Status enum. Only childList and resourceIds have
 * getters marked Transient.
 */
package com.mirevio.pdp.admin.model;

import com.mirevio.pdp.common.utils.StringUtil;
import com.mirevio.pdp.core.enums.Status;
import com.mirevio.pdp.core.enums.YesNoEnum;
import com.mirevio.pdp.core.metadata.ChineseName;
import com.mirevio.pdp.core.metadata.NotLogged;
import com.mirevio.pdp.core.metadata.OrderBy;
import com.mirevio.pdp.core.metadata.Transient;
import com.mirevio.pdp.core.model.BaseModel;
import com.mirevio.pdp.core.model.Deleted;

import java.util.List;

/**
 * 导航
 */
@OrderBy(value = "sortNum asc")
@ChineseName("导航")
@NotLogged
public class Module extends BaseModel implements Deleted {
	private static final long serialVersionUID = 1L;

	private String moduleName;
	private String moduleCode;
	private String path;
	/**
	 * New modules start with parentId "0" and levelNum 1 until a caller sets them otherwise.
	 */
	private String parentId = "0";
	private Integer sortNum;
	private Integer levelNum = 1;
	private Integer deleted;
	private String resourceIds;
	private YesNoEnum isPermission;
	private List<Module> childList;
	private String iconAttachmentId;
	private YesNoEnum isCanDelete;//是否可以删除
	private YesNoEnum isCanRefresh;//是否可以刷新
	private Status status;
	private YesNoEnum isOpenWin; // 是否以新窗口方式打开
	private String moduleCategory;//  类别: 外部应用

	public String getModuleCategory() {
		return moduleCategory;
	}

	public void setModuleCategory(String moduleCategory) {
		this.moduleCategory = moduleCategory;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public String getModuleCode() {
		return moduleCode;
	}

	public void setModuleCode(String moduleCode) {
		this.moduleCode = moduleCode;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public Integer getSortNum() {
		return sortNum;
	}

	public void setSortNum(Integer sortNum) {
		this.sortNum = sortNum;
	}

	/**
	 * This class never fills childList; it stays null until a caller sets it.
	 */
	@Transient
	public List<Module> getChildList() {
		return childList;
	}

	public void setChildList(List<Module> childList) {
		this.childList = childList;
	}

	public Integer getDeleted() {
		return deleted;
	}

	public void setDeleted(Integer deleted) {
		this.deleted = deleted;
	}

	public Integer getLevelNum() {
		return levelNum;
	}

	public void setLevelNum(Integer levelNum) {
		this.levelNum = levelNum;
	}

	@Transient
	public String getResourceIds() {
		return resourceIds;
	}

	public void setResourceIds(String resourceIds) {
		this.resourceIds = resourceIds;
	}

	public YesNoEnum getIsPermission() {
		return isPermission;
	}

	public void setIsPermission(YesNoEnum isPermission) {
		this.isPermission = isPermission;
	}

	/**
	 * Any value StringUtil.isEmpty accepts is returned as null, so callers need to test only for
	 * null; the setter still stores the raw value.
	 */
	public String getIconAttachmentId() {
		if (StringUtil.isEmpty(iconAttachmentId)) {
			return null;
		}
		return iconAttachmentId;
	}

	public void setIconAttachmentId(String iconAttachmentId) {
		this.iconAttachmentId = iconAttachmentId;
	}

	public YesNoEnum getIsCanDelete() {
		return isCanDelete;
	}

	public void setIsCanDelete(YesNoEnum isCanDelete) {
		this.isCanDelete = isCanDelete;
	}

	public YesNoEnum getIsCanRefresh() {
		return isCanRefresh;
	}

	public void setIsCanRefresh(YesNoEnum isCanRefresh) {
		this.isCanRefresh = isCanRefresh;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public YesNoEnum getIsOpenWin() {
		return isOpenWin;
	}

	public void setIsOpenWin(YesNoEnum isOpenWin) {
		this.isOpenWin = isOpenWin;
	}
}
