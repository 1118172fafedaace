/*
 * Holds the record of an uploaded file: display name, stored path, type, size, original name, and
 * upload and delete flags. The class carries @NotLogged. The getters marked with @Property carry
 * Chinese labels, while getOldName has none.
 */
package com.mirevio.pdp.modeler.model;

import com.mirevio.pdp.core.metadata.ChineseName;
import com.mirevio.pdp.core.metadata.NotLogged;
import com.mirevio.pdp.core.metadata.Property;
import com.mirevio.pdp.core.model.BaseIncrementIdModel;

/**
 * 附件
 */
@ChineseName(value="附件")
@NotLogged
public class Attachment extends BaseIncrementIdModel {

	private static final long serialVersionUID = 4291124964626149555L;
	
	/**
	 * 已上传标识 值：1
	 */
	public static final Integer UPLOAD_TRUE=1;
	
	/**
	 * 未上传标识 值：0
	 */
	public static final Integer UPLOAD_FALSE=0;
	
	/**
	 * 附件名称
	 */
	private String attachmentName;
	
	/**
	 * 附件地址
	 */
	private String path;
	
	/**
	 * 附件类型
	 */
	private String attachmentType;
	
	/**
	 * 是否删除
	 */
	private Integer deleted;
	
	/**
	 * 是否上传完成1为完成 0为未完成
	 */
	private Integer upload;
	
	/**
	 * 文件大小
	 */
	private Long fileSize;
	
	/**
	 * 附件原始名字
	 */
	private String oldName;
	
	@Property(chineseName="附件地址")
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
	
	@Property(chineseName="附件类型")
	public String getAttachmentType() {
		return attachmentType;
	}

	public void setAttachmentType(String attachmentType) {
		this.attachmentType = attachmentType;
	}
	
	@Property(chineseName="附件名称")
	public String getAttachmentName() {
		return attachmentName;
	}

	public void setAttachmentName(String attachmentName) {
		this.attachmentName = attachmentName;
	}

	/**
	 * Meant to hold UPLOAD_TRUE (1) or UPLOAD_FALSE (0), but the setter accepts any Integer,
	 * including null.
	 */
	@Property(chineseName="已上传状态")
	public Integer getUpload() {
		return upload;
	}

	public void setUpload(Integer upload) {
		this.upload = upload;
	}
	
	@Property(chineseName="文件大小")
	public Long getFileSize() {
		return fileSize;
	}

	public void setFileSize(Long fileSize) {
		this.fileSize = fileSize;
	}

	public String getOldName() {
		return oldName;
	}

	public void setOldName(String oldName) {
		this.oldName = oldName;
	}
}
