/*
 * Extends the MyBatis Configuration so that registering a mapper interface whose BaseDao type
 * argument resolves to a model also registers generated CRUD statements for that model. addMapper
 * lets the superclass register the interface first. statements then builds one SQL element per id
 * from the model's BeanInfo, and statement drops any id the namespace already has. The result is
 * parsed as in-memory mapper XML into this same Configuration, with ifNotNull and isNumber shaping
 * the optional set clauses.
 */
package com.mirevio.pdp.db.dao;

import com.mirevio.pdp.core.BaseDao;
import com.mirevio.pdp.core.metadata.BeanInfo;
import com.mirevio.pdp.core.metadata.ModelMappingManager;
import com.mirevio.pdp.core.metadata.PropertyInfo;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.apache.ibatis.builder.xml.XMLMapperBuilder;
import org.apache.ibatis.session.Configuration;
import org.springframework.core.GenericTypeResolver;

/**
 * 功能描述：生成 BaseDao 通用语句的 MyBatis 配置.<br/>
 * 每个继承 BaseDao 的 mapper 接口注册时，按模型元数据(表、非 @Transient 列、@UpdateNull、@OrderBy、Deleted)
 * 生成 find、findById、add、update、delete、deleteById、deleteByIds、updateBatch、updateIncrement，
 * DAO 自己的 mapper XML 已定义的 id 不生成。
 */
public class BaseDaoConfiguration extends Configuration {

	/**
	 * Prefix of the resource name given to the generated XML; keeping it apart from the
	 * interface's own mapper resource stops XMLMapperBuilder from treating it as already loaded.
	 */
	private static final String RESOURCE = "BaseDao statements of ";

	@Override
	public <T> void addMapper(Class<T> type) {
		// Runs first for two reasons: statements the interface already has, from annotations or
		// the mapper XML loaded with it, are registered before statement() checks hasStatement;
		// and the namespace binding done after parsing finds the mapper known, so it does not call
		// addMapper again.
		super.addMapper(type);
		// Null when the interface resolves no BaseDao type argument; such a mapper gets no
		// generated statements.
		Class<?> model = GenericTypeResolver.resolveTypeArgument(type, BaseDao.class);
		if (type.isInterface() && type != BaseDao.class && model != null) {
			String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<!DOCTYPE mapper PUBLIC \"-//mybatis.org//DTD Mapper 3.0//EN\" \"http://mybatis.org/dtd/mybatis-3-mapper.dtd\">"
					+ "<mapper namespace=\"" + type.getName() + "\">" + statements(type.getName(), model) + "</mapper>";
			// The shared getSqlFragments() lets the include refids in the Condition namespace
			// resolve against fragments already parsed into this Configuration.
			new XMLMapperBuilder(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), this,
					RESOURCE + type.getName(), getSqlFragments()).parse();
		}
	}

	private String statements(String namespace, Class<?> model) {
		BeanInfo info = ModelMappingManager.getBeanInfo(model, false);
		String table = info.getTableName();
		StringBuilder columns = new StringBuilder();
		StringBuilder values = new StringBuilder();
		StringBuilder set = new StringBuilder();
		StringBuilder batchSet = new StringBuilder();
		StringBuilder increment = new StringBuilder();
		for (PropertyInfo p : info.getProperties()) {
			if (p.isTransient()) {
				continue;
			}
			String c = p.getPropertyName();
			// Each non-transient property name is used directly as its column name; id stays in
			// the insert columns but is skipped for every set clause below.
			columns.append(columns.length() == 0 ? "" : ", ").append(c);
			values.append(values.length() == 0 ? "" : ", ").append("#{").append(c).append('}');
			if ("id".equals(c)) {
				continue;
			}
			// @UpdateNull properties are always written, so a null clears the column; the others
			// are wrapped in an if test, and <set> drops the trailing comma. For name this yields
			// <if test="name != null">name = #{name},</if>.
			set.append(p.isUpdateNull() ? c + " = #{" + c + "}," : ifNotNull(c, c + " = #{" + c + "},"));
			// updateBatch takes its values from a parameter named entity and its keys from a
			// parameter named ids.
			batchSet.append(ifNotNull("entity." + c, c + " = #{entity." + c + "},"));
			if (isNumber(p.getPropertyType())) {
				// Only numeric properties get a clause here, e.g. count = count + #{count}, which
				// adds the given amount to the stored value.
				increment.append(ifNotNull(c, c + " = " + c + " + #{" + c + "},"));
			}
		}
		String ids = " WHERE id IN <foreach collection=\"ids\" item=\"i\" open=\"(\" separator=\",\" close=\")\">#{i}</foreach>";
		// Deleted 模型逻辑删除(deleted = 1)，其他模型物理删除
		String delete = info.isDeleted() ? "UPDATE " + table + " SET deleted = 1" : "DELETE FROM " + table;
		// Logical deletes use the update element so their command type matches their UPDATE SQL.
		String deleteTag = info.isDeleted() ? "update" : "delete";
		String orderBy = info.getOrderBy() == null ? "" : " ORDER BY " + info.getOrderBy();
		String select = "SELECT " + columns + " FROM " + table;
		String type = model.getName();
		// Deleted 模型的 find 只查未删除的行
		String where = info.isDeleted() ? " WHERE deleted = 0 <include refid=\"com.mirevio.pdp.core.condition.Condition.and\"/>"
				: " <include refid=\"com.mirevio.pdp.core.condition.Condition.where\"/>";
		return statement(namespace, "select", "find", type, select + where + orderBy)
				+ statement(namespace, "select", "findById", type, select + " WHERE id = #{id}")
				+ statement(namespace, "insert", "add", null, "INSERT INTO " + table + " (" + columns + ") VALUES (" + values + ")")
				+ statement(namespace, "update", "update", null, "UPDATE " + table + " <set>" + set + "</set> WHERE id = #{id}")
				+ statement(namespace, deleteTag, "delete", null, delete + " WHERE id = #{id}")
				+ statement(namespace, deleteTag, "deleteById", null, delete + " WHERE id = #{id}")
				+ statement(namespace, deleteTag, "deleteByIds", null, delete + ids)
				+ statement(namespace, "update", "updateBatch", null, "UPDATE " + table + " <set>" + batchSet + "</set>" + ids)
				+ statement(namespace, "update", "updateIncrement", null,
					"UPDATE " + table + " <set>" + increment + "</set> WHERE id = #{id}");
	}

	private String statement(String namespace, String tag, String id, String resultType, String sql) {
		// Passing false skips building pending incomplete statements; an existing id returns an
		// empty string, so the DAO's own definition wins.
		if (hasStatement(namespace + "." + id, false)) {
			return "";
		}
		return "<" + tag + " id=\"" + id + "\"" + (resultType == null ? "" : " resultType=\"" + resultType + "\"") + ">"
				+ sql + "</" + tag + ">";
	}

	private static String ifNotNull(String property, String sql) {
		return "<if test=\"" + property + " != null\">" + sql + "</if>";
	}

	private static boolean isNumber(Class<?> type) {
		// Boxed numbers and BigDecimal match through Number; boolean and char are the only
		// primitives excluded.
		return Number.class.isAssignableFrom(type)
				|| (type.isPrimitive() && type != boolean.class && type != char.class);
	}
}
