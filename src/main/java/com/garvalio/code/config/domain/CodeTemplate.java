/*
 * Maps a code-generation template to one row of t_code_template. Each row keeps one whole template
 * text for each generated artefact: the entity, controller, service, service implementation, list
 * page and form page. The code column is unique and not null, so two templates cannot share a code
 * and a template cannot be saved without one. Each template text is a Lob, so it is stored as a
 * large object rather than in a length-limited column. The identity and any other shared columns
 * come from Domain.
 */
package com.garvalio.code.config.domain;

import com.garvalio.framework.persistent.entity.Domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Lob;
import javax.persistence.Table;

/**
 * 代码模板，各文本字段存放整个模板
 */
@Entity(name = "CodeTemplate")
@Table(name = "t_code_template")
public class CodeTemplate extends Domain {

	private static final long serialVersionUID = 2214906331744523687L;

	//模板编码
	@Column(name = "code", length = 100, unique = true, nullable = false)
	private String code;

	/**
	 * Display name of at most 100 characters; unlike code, it is optional and need not be unique.
	 */
	@Column(name = "name", length = 100)
	private String name;

	//分类
	@Column(name = "catalog", length = 100)
	private String catalog;

	//实体模板
	@Lob
	@Column(name = "domain")
	private String domain;

	//controller模板
	@Lob
	@Column(name = "controller")
	private String controller;

	//service模板
	@Lob
	@Column(name = "service")
	private String service;

	//service实现模板
	@Lob
	@Column(name = "service_impl")
	private String serviceImpl;

	//列表页模板
	@Lob
	@Column(name = "list")
	private String list;

	//表单页模板
	@Lob
	@Column(name = "form")
	private String form;

	/**
	 * Returns the unique code that tells this template apart from every other row in the table.
	 */
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCatalog() {
		return catalog;
	}

	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getController() {
		return controller;
	}

	public void setController(String controller) {
		this.controller = controller;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public String getServiceImpl() {
		return serviceImpl;
	}

	public void setServiceImpl(String serviceImpl) {
		this.serviceImpl = serviceImpl;
	}

	public String getList() {
		return list;
	}

	public void setList(String list) {
		this.list = list;
	}

	public String getForm() {
		return form;
	}

	public void setForm(String form) {
		this.form = form;
	}
}
