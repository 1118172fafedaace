/*
 * Mail server settings record: a name, SMTP and POP3 hosts with their port numbers, and a deleted
 * flag exposed through the Deleted interface. copy overwrites these settings with the values from
 * another instance.
 */
package com.mirevio.pdp.admin.model;

import com.mirevio.pdp.core.metadata.ChineseName;
import com.mirevio.pdp.core.model.BaseModel;
import com.mirevio.pdp.core.model.Deleted;

@ChineseName("邮件配置")
public class MailConfig extends BaseModel implements Deleted {
	private static final long serialVersionUID = -5388035223865482636L;

	private String name;
	private String smtp;
	/**
	 * New instances start with port 587 for SMTP and 110 for POP3 until they are set otherwise.
	 */
	private Integer smtpSSL = 587;
	private String pop3;
	private Integer pop3SSL = 110;
	private Integer deleted;

	public Integer getDeleted() {
		return deleted;
	}

	public void setDeleted(Integer deleted) {
		this.deleted = deleted;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSmtp() {
		return smtp;
	}

	public void setSmtp(String smtp) {
		this.smtp = smtp;
	}

	public Integer getSmtpSSL() {
		return smtpSSL;
	}

	public void setSmtpSSL(Integer smtpSSL) {
		this.smtpSSL = smtpSSL;
	}

	public String getPop3() {
		return pop3;
	}

	public void setPop3(String pop3) {
		this.pop3 = pop3;
	}

	public Integer getPop3SSL() {
		return pop3SSL;
	}

	public void setPop3SSL(Integer pop3SSL) {
		this.pop3SSL = pop3SSL;
	}

	/**
	 * Copies only the five mail settings; deleted and the BaseModel fields keep their current
	 * values. A null src throws NullPointerException.
	 */
	public void copy(MailConfig src) {
		setName(src.getName());
		setSmtp(src.getSmtp());
		setSmtpSSL(src.getSmtpSSL());
		setPop3(src.getPop3());
		setPop3SSL(src.getPop3SSL());
	}
}
