/*
 * Describes one user-defined property of a model and turns it into a single ALTER TABLE statement
 * that adds the matching column. getOracleAddColumn and getMysqlAddColumn follow the same steps.
 * The table name comes from ClassUtils.getSimpleClassName of the model class name, and the column
 * name from the checked property code. The SQL type follows the db.dialect setting, the length is
 * the checked data length, and the default is rendered as an SQL literal. The checks throw
 * IllegalArgumentException before any text is returned. Both builders are @JsonIgnore, so Jackson
 * leaves them out of JSON.
 */
package com.mirevio.pdp.modeler.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.mirevio.pdp.common.utils.ClassUtils;
import com.mirevio.pdp.core.enums.JavaTypeEnum;
import com.mirevio.pdp.core.enums.Status;
import com.mirevio.pdp.core.enums.YesNoEnum;
import com.mirevio.pdp.core.metadata.NotLogged;
import com.mirevio.pdp.core.metadata.Transient;
import com.mirevio.pdp.core.model.BaseDynamicModelProperty;
import com.mirevio.pdp.core.model.Deleted;
import com.mirevio.pdp.core.utils.AppConfigUtils;

/**
* 动态属性实体
*/
@NotLogged
public class DynamicModelProperty extends BaseDynamicModelProperty implements Deleted {

	private static final long serialVersionUID = -2222345231L;
	
	/**
	 * 状态
	 */
	private Status status;
	
	/**
	 * 是否新增显示 值：是/否
	 */
	private YesNoEnum isSaveShow;

	/**
	 * 是否列表显示 值：是/否
	 */
	private YesNoEnum isListShow;

	/**
	 * 默认值
	 */
	private Object defaultValue;

	/**
	 * 备注
	 */
	private String remark;

	/**
	 * 是否删除
	 */
	private Integer deleted;

	public Object getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(Object defaultValue) {
		this.defaultValue = defaultValue;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public YesNoEnum getIsSaveShow() {
		return isSaveShow;
	}

	public void setIsSaveShow(YesNoEnum isSaveShow) {
		this.isSaveShow = isSaveShow;
	}

	public YesNoEnum getIsListShow() {
		return isListShow;
	}

	public void setIsListShow(YesNoEnum isListShow) {
		this.isListShow = isListShow;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	/**
	 * Oracle form wraps the column clause in parentheses, e.g. code amount, integer type, length
	 * 10, default "0" gives: alter table T add  ( amount number(10) default 0), where T is the
	 * simple class name.
	 */
	@JsonIgnore
	@Transient
	public String getOracleAddColumn(){
		// alter table tbName add ( column type(len) default 0 ) 
		StringBuilder result = new StringBuilder("alter table ").append(ClassUtils.getSimpleClassName(this.getModelClassName()));  
		result.append(" add  ( ").append(this.handlerColumnName()) ;
		result.append(" ").append(this.handlerJdbcType());  
		result.append("(").append(this.handlerDataLength()).append(") default ").append(this.handlerDefaultValue()).append(")");
		return result.toString();
	}
	
	/**
	 * MySQL form has no parentheses around the clause, e.g. the same property gives: alter table T
	 * add column amount int(10) default 0.
	 */
	@JsonIgnore
	@Transient
	public String getMysqlAddColumn(){
		// alter table tbName add column column type(len) default 0
		StringBuilder result = new StringBuilder("alter table ").append(ClassUtils.getSimpleClassName(this.getModelClassName()));  
		result.append(" add column ").append(this.handlerColumnName()) ;
		result.append(" ").append(this.handlerJdbcType());  
		result.append("(").append(this.handlerDataLength()).append(") default ").append(this.handlerDefaultValue());
		return result.toString();
	}
	
	/**
	 * Accepts the property code only if it is non-empty, its first character can start a Java
	 * identifier, and every character is a non-ignorable identifier part. For example, order_no
	 * passes, while 1abc or a-b throws, so the code can stand as a bare column name.
	 */
	@JsonIgnore
	@Transient
	private String handlerColumnName() {
		String code = this.getPropertyCode();
		if (code == null || code.isEmpty() || !Character.isJavaIdentifierStart(code.charAt(0)))
			throw new IllegalArgumentException("非法的属性编码: " + code);
		for (int i = 0; i < code.length(); i++) {
			char c = code.charAt(i);
			if (!Character.isJavaIdentifierPart(c) || Character.isIdentifierIgnorable(c))
				throw new IllegalArgumentException("非法的属性编码: " + code);
		}
		return code;
	}
	
	/**
	 * A length passes if it is null or its string form is all decimal digits: 20 passes, while
	 * 20,2 or -1 throws.
	 */
	@JsonIgnore
	@Transient
	private Object handlerDataLength() {
		Object length = this.getDataLength();
		if (length != null && !String.valueOf(length).matches("\\d+"))
			throw new IllegalArgumentException("非法的数据长度: " + length);
		return length;
	}
	
	/**
	 * A null default stays null and is written as default null. A digit-only String stays bare
	 * only for integer properties: "5" becomes 5, but for a string property it becomes '5'. Other
	 * values go in through their string form.
	 */
	@JsonIgnore
	@Transient
	private Object handlerDefaultValue() {
		if(this.defaultValue==null)
			return null;
		if(this.defaultValue instanceof String){
			String temp =(String) this.defaultValue;
			if(temp.matches("\\d+") && this.getJavaType()==JavaTypeEnum.java_lang_integer)
				return temp;
			// single quotes are doubled so the value stays one SQL literal
			return new StringBuilder("'").append(temp.replace("'", "''")).append("'").toString();
		}
		return this.defaultValue;
	}

	/**
	 * Reads db.dialect on each call. Oracle, in any case, gives varchar2, number or date; any
	 * other dialect gives varchar, int or datetime. A null java type is treated as string. Any
	 * other java type leaves the result null, which the builders then write as the text null.
	 */
	@JsonIgnore
	@Transient
	private Object handlerJdbcType() {
		String dbDialect = AppConfigUtils.get("db.dialect");
		String result = null;
		if(this.getJavaType()==null){
			result = "oracle".equalsIgnoreCase(dbDialect)?"varchar2":"varchar";
		}else if(this.getJavaType()==JavaTypeEnum.java_lang_string){
			result = "oracle".equalsIgnoreCase(dbDialect)?"varchar2":"varchar";
		}else if(this.getJavaType()==JavaTypeEnum.java_lang_integer){
			result = "oracle".equalsIgnoreCase(dbDialect)?"number":"int";
		}else if(this.getJavaType()==JavaTypeEnum.java_util_date){
			result = "oracle".equalsIgnoreCase(dbDialect)?"date":"datetime";
		}
		return result;
	}
	
	public Integer getDeleted() {
		return deleted;
	}

	public void setDeleted(Integer deleted) {
		this.deleted = deleted;
	}
	
}
