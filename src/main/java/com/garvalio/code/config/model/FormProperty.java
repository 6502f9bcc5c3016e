/*
 * Adds form-page settings to the per-column Property. These say which control edits the column,
 * whether it is required, its default value, whether it can be filled on insert and on update, and
 * a tip. Flags hold the string on for yes. A checkbox default keeps several values joined with an
 * underscore.
 */
package com.garvalio.code.config.model;

/**
 * 表单属性配置
 */
public class FormProperty extends Property {

	private static final long serialVersionUID = 6118430942741318790L;

	//表单控件
	private String control;

	//是否必填 on:是
	private String required;

	//默认值（复选框的多个值以_分隔）
	private String defaultValue;

	//新增时可填 on:是
	private String insertable;

	//修改时可填 on:是
	private String updatable;

	//提示
	private String tip;

	private String contact;

	/**
	 * Holds the control name exactly as sent; the tests post textbox.
	 */
	public String getControl() {
		return control;
	}

	public void setControl(String control) {
		this.control = control;
	}

	public String getRequired() {
		return required;
	}

	public void setRequired(String required) {
		this.required = required;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getInsertable() {
		return insertable;
	}

	public void setInsertable(String insertable) {
		this.insertable = insertable;
	}

	public String getUpdatable() {
		return updatable;
	}

	public void setUpdatable(String updatable) {
		this.updatable = updatable;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}
}
