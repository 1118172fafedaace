/*
 * Enumerates supported Java value types, pairing each fully qualified class name with a display
 * label.
 */
package com.mirevio.pdp.core.enums;

/**
 * java对象类型
 * 
 */

public enum JavaTypeEnum implements BaseEnum {
	
	java_lang_string("java.lang.String","字符串"),
	java_lang_integer("java.lang.Integer","数值型"),
	java_util_date("java.util.Date","日期型");
	
	
	
	private String javaType;
	private String chineseName;
	
	private JavaTypeEnum(String javaType,String chineseName){
		this.javaType = javaType;
		this.chineseName = chineseName;
	}

	public String getChineseName() {
		return chineseName;
	}

	
	/**
	 * Fully qualified class name, e.g. java.lang.Integer for java_lang_integer.
	 */
	public String getJavaType() {
		return javaType;
	}

	

}
