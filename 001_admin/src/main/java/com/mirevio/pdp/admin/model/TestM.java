/*
 * Holds the settings for one generation run as a plain bean: a base package, the project and web
 * project paths, a page module name, an author and two flags. Each field is read and written only
 * through its own getter and setter, with no checks and no derived values.
 */
package com.mirevio.pdp.admin.model;

import com.mirevio.pdp.core.metadata.ChineseName;
import com.mirevio.pdp.core.metadata.NotLogged;

@NotLogged
@ChineseName("测试")
public class TestM {

	private static final long serialVersionUID = 1132423423L;
	/**
	 * 基础包名 方便定制化
	 */
	private String basePackage;
	/**
	 * 项目所在路径
	 */
	private String projectPath;
	/**
	 * web项目路径
	 */
	private String webProjectPath;
	/**
	 * 页面模块名称
	 */
	private String pageModuleName;
	/**
	 * 作者
	 */
	private String author;
	/**
	 * 是否生成页面
	 */
	private Boolean generatePage = true;
	/**
	 * 是否用模板文件
	 */
	private Boolean template = false;

	public String getBasePackage() {
		return basePackage;
	}

	public void setBasePackage(String basePackage) {
		this.basePackage = basePackage;
	}

	public String getProjectPath() {
		return projectPath;
	}

	public void setProjectPath(String projectPath) {
		this.projectPath = projectPath;
	}

	public String getWebProjectPath() {
		return webProjectPath;
	}

	public void setWebProjectPath(String webProjectPath) {
		this.webProjectPath = webProjectPath;
	}

	public String getPageModuleName() {
		return pageModuleName;
	}

	public void setPageModuleName(String pageModuleName) {
		this.pageModuleName = pageModuleName;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	/**
	 * This is a boxed flag that starts as true, so it reads true until a setter stores false. If
	 * null is stored, a caller that unboxes it will throw a NullPointerException.
	 */
	public Boolean getGeneratePage() {
		return generatePage;
	}

	public void setGeneratePage(Boolean generatePage) {
		this.generatePage = generatePage;
	}

	/**
	 * This flag starts as false and is also a boxed Boolean, so null is a possible stored value.
	 */
	public Boolean getTemplate() {
		return template;
	}

	public void setTemplate(Boolean template) {
		this.template = template;
	}

}
