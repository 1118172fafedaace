/*
 * Parses one '$'-separated license feature string into typed fields, in this order: vendor,
 * notice, start date, issued date, expiration date and a concurrency count. Dates use an English
 * full-month-name pattern and become null when they cannot be parsed. FloatLicense.main builds
 * these objects from getFeature results.
 */
package com.mirevio.pdp.admin.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Feature {

	private static Logger LOGGER = LoggerFactory.getLogger(Feature.class);

	private String name;
	private String vendor;
	private String notice;
	private Date start;
	private Date expiration;
	private Date issued;
	private Integer conccurency;

	/**
	 * The content needs at least six fields after splitting, or indexing throws
	 * ArrayIndexOutOfBoundsException. The sixth field must be an integer, or Integer.valueOf
	 * throws NumberFormatException.
	 */
	public Feature(String name, String content) {
		this.name = name;

		// StringUtils.split drops empty tokens, so an empty field between two '$' is first turned
		// into a space to keep later fields in place: 'a$$b' becomes 'a$ $b' and splits into 'a',
		// ' ', 'b' rather than 'a', 'b'.
		String feature = StringUtils.replace(content, "$$", "$ $");
		String[] featureArray = StringUtils.split(feature, "$");
		this.vendor = featureArray[0];
		this.notice = featureArray[1];
		// In the string the dates come as start, then issued, then expiration, which differs from
		// the field declaration order.
		this.start = parseDate(featureArray[2]);
		this.issued = parseDate(featureArray[3]);
		this.expiration = parseDate(featureArray[4]);
		this.conccurency = Integer.valueOf(featureArray[5]);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVendor() {
		return vendor;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public Date getStart() {
		return start;
	}

	public void setStart(Date start) {
		this.start = start;
	}

	public Date getExpiration() {
		return expiration;
	}

	public void setExpiration(Date expiration) {
		this.expiration = expiration;
	}

	public Date getIssued() {
		return issued;
	}

	public void setIssued(Date issued) {
		this.issued = issued;
	}

	public Integer getConccurency() {
		return conccurency;
	}

	public void setConccurency(Integer conccurency) {
		this.conccurency = conccurency;
	}

	/**
	 * Expects a day, a full English month name and a four-digit year joined by hyphens. A new
	 * formatter is made on each call, so instances never share one. A field such as the ' '
	 * placeholder fails to parse, is logged and yields null.
	 */
	public Date parseDate(String date) {
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MMMM-yyyy", Locale.ENGLISH);
		try {
			return sdf.parse(date);
		} catch (ParseException e) {
			LOGGER.error("日期格式错误", e);
			return null;
		}
	}

	@Override
	public String toString() {
		return String
				.format("Feature [vendor=%s, notice=%s, name=%s,start=%s, expiration=%s, issued=%s, conccurency=%s]",
						vendor, notice, name, start, expiration, issued,
						conccurency);
	}
}
