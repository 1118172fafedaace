/*
 * View model for license details: user, connection and project amounts, usable modules, start and
 * expiry dates, plus 'disp' string forms for display. Some display getters build their text from
 * the underlying values on each call; others return the stored display field. Remaining days are
 * computed from notAfter and the current clock on each call.
 */
package com.mirevio.pdp.admin.model;

import com.mirevio.pdp.common.utils.DateUtils;

import java.sql.Timestamp;
import java.util.Date;

public class License {
	private static final long serialVersionUID = 1L;

	/**
	 * Counts default to 0, so the derived display getters print '0' rather than an empty string
	 * for a count that was never set.
	 */
	private Integer userAmount = 0; // 用户数
	private String userAmountdisp;

	private String canUseModules; // 可用模块

	private Integer connectAmount = 0; // 连接数
	private String connectAmountdisp;

	private Integer projectAmount = 0; // 项目数
	private String projectAmountdisp;

	private String info;

	private Date startUseDate; // 开始使用日期
	private String startUseDatedisp;
	
	private Date notAfter; // 过期日期
	private String notAfterdisp;

	private Long remainDays = 0L; // 还剩多少天
	private String remainDaysdisp;

	/**
	 * Public and non-final, so changing it changes the format that getNotAfterdisp uses for every
	 * instance.
	 */
	public static String datePattern = "yyyy-MM-dd"; // 日期格式

	public Integer getUserAmount() {
		return userAmount;
	}

	public void setUserAmount(Integer userAmount) {
		this.userAmount = userAmount;
	}

	public Integer getProjectAmount() {
		return projectAmount;
	}

	public void setProjectAmount(Integer projectAmount) {
		this.projectAmount = projectAmount;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public Date getNotAfter() {
		return notAfter;
	}

	public void setNotAfter(Date notAfter) {
		this.notAfter = notAfter;
	}

	public void setNotAfterdisp(String notAfterDisp) {
		this.notAfterdisp = notAfterDisp;
	}

	/**
	 * Formats notAfter with datePattern on each call rather than returning what setNotAfterdisp
	 * stored; an unset date shows as an empty string.
	 */
	public String getNotAfterdisp() {
		if (notAfter != null) {
			return DateUtils.format(notAfter,
					 datePattern);
		} else {
			return "";
		}
	}

	/**
	 * 获取过期天数，如果项目过期，返回负数xx， 表示该项目已经过期xx天。
	 * 
	 * @return
	 */
	public Long getRemainDays() {
		// Computed from notAfter and the current time on every call; with no expiry date the
		// result is 0.
		if (getNotAfter() != null) {
			Timestamp ts1 = new Timestamp(
					System.currentTimeMillis());
			// 结束时间
			Timestamp ts2 = new Timestamp(notAfter.getTime());
			// 相差的毫秒数
			Long timeDiff = ts2.getTime() - ts1.getTime();
			// 获取天数(支持负数)
			double dayTemp = (timeDiff / 1000.0 / 60 / 60 / 24);
			// Rounds up, so a partial day counts as a whole one. For example, 36 hours left gives
			// 1.5 and returns 2; 12 hours past gives -0.5 and returns 0; 36 hours past gives -1.5
			// and returns -1.
			long remainDays = (long) Math.ceil(dayTemp);
			return remainDays;
		} else {
			return 0L;
		}
	}

	public void setRemainDays(Long remainDays) {
		this.remainDays = remainDays;
	}

	/**
	 * Derived from userAmount on each call; a null amount shows as an empty string.
	 */
	public String getUserAmountdisp() {
		if (userAmount == null) {
			return "";
		} else {
			return userAmount + "";
		}
	}

	public void setUserAmountdisp(String userAmountDisp) {
		this.userAmountdisp = userAmountDisp;
	}

	public String getProjectAmountdisp() {
		if (projectAmount == null) {
			return "";
		} else {
			return projectAmount + "";
		}
	}

	public void setProjectAmountdisp(String projectAmountDisp) {
		this.projectAmountdisp = projectAmountDisp;
	}

	/**
	 * Clamps expired licenses to '0', so this display never shows a negative count even though
	 * getRemainDays can return one.
	 */
	public String getRemainDaysdisp() {
		Long remainDays = getRemainDays();
		if (remainDays < 0) {
			return "0";
		} else {
			return remainDays + "";
		}
	}

	public void setRemainDaysdisp(String remainDaysDisp) {
		this.remainDaysdisp = remainDaysDisp;
	}

	public String getCanUseModules() {
		return canUseModules;
	}

	public void setCanUseModules(String canUseModules) {
		this.canUseModules = canUseModules;
	}

	public Integer getConnectAmount() {
		return connectAmount;
	}

	public void setConnectAmount(Integer connectAmount) {
		this.connectAmount = connectAmount;
	}

	/**
	 * Unlike the user and project display getters, this returns the stored text and does not
	 * derive it from connectAmount.
	 */
	public String getConnectAmountdisp() {
		return connectAmountdisp;
	}

	public void setConnectAmountdisp(String connectAmountdisp) {
		this.connectAmountdisp = connectAmountdisp;
	}

	public Date getStartUseDate() {
		return startUseDate;
	}

	public void setStartUseDate(Date startUseDate) {
		this.startUseDate = startUseDate;
	}

	/**
	 * Returned as stored; nothing in this class formats startUseDate into this field.
	 */
	public String getStartUseDatedisp() {
		return startUseDatedisp;
	}

	public void setStartUseDatedisp(String startUseDatedisp) {
		this.startUseDatedisp = startUseDatedisp;
	}

}
