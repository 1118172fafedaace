/*
 * Persistent record of one login event. It holds the user's real name, the client IP and a log
 * text on top of BaseModel's common fields. The deleted flag is exposed through the Deleted
 * interface, and the class carries the project's ChineseName and NotLogged annotations.
 */
package com.mirevio.pdp.admin.model;

import com.mirevio.pdp.core.metadata.ChineseName;
import com.mirevio.pdp.core.metadata.NotLogged;
import com.mirevio.pdp.core.model.BaseModel;
import com.mirevio.pdp.core.model.Deleted;

/**
 * PDP登陆日志记录
 */
@ChineseName("登陆日志")
@NotLogged
public class LoginLog extends BaseModel implements Deleted {
	private static final long serialVersionUID = 1L;

	private String createByrealName;
	private Integer deleted;
	private String ip;
	private String logText;


	public String getCreateByrealName() {
		return createByrealName;
	}

	public void setCreateByrealName(String createByrealName) {
		this.createByrealName = createByrealName;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getLogText() {
		return logText;
	}

	public void setLogText(String logText) {
		this.logText = logText;
	}

	public Integer getDeleted() {
		return deleted;
	}

	public void setDeleted(Integer deleted) {
		this.deleted = deleted;
	}
}
