/*
 * Describes one control to render on a form. The constructor fixes its kind, column name, title
 * and required flag. Setters adjust the layout, input limits, defaults, an image url and the
 * selectable options. Each option is a map whose showValue key holds the text shown and whose
 * value key holds the value submitted.
 */
package com.garvalio.code.config.model;

import java.util.List;
import java.util.Map;

/**
 * 表单控件
 */
public class FormControl extends Control {

	//控件类型，如textbox、checkbox、combobox
	private String control;

	//是否必填 true/false
	private String required;

	private String width;

	private int serialNumber;

	private String type;

	/**
	 * maxlength and precision are plain ints left at 0 until set, so an unset limit and a zero
	 * limit look the same.
	 */
	private int maxlength;

	private String tip;

	private int precision;

	//复选框默认选中的值
	private List<String> checkednames;

	private String defaultValue;

	//图片地址
	private String url;

	//选项，showValue为显示值，value为值
	private List<Map<String, String>> options;

	/**
	 * control and required have no setters, so they are set only here. required holds the text
	 * true or false, and title and name go through the Control setters.
	 */
	public FormControl(String control, String title, String name, String required) {
		this.control = control;
		setTitle(title);
		setName(name);
		this.required = required;
	}

	public String getControl() {
		return control;
	}

	public String getRequired() {
		return required;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public int getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(int serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getMaxlength() {
		return maxlength;
	}

	public void setMaxlength(int maxlength) {
		this.maxlength = maxlength;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public int getPrecision() {
		return precision;
	}

	public void setPrecision(int precision) {
		this.precision = precision;
	}

	public List<String> getCheckednames() {
		return checkednames;
	}

	public void setCheckednames(List<String> checkednames) {
		this.checkednames = checkednames;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public List<Map<String, String>> getOptions() {
		return options;
	}

	public void setOptions(List<Map<String, String>> options) {
		this.options = options;
	}
}
