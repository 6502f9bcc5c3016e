/*
 * Extends Property with how one column behaves on the list page. It records whether the column is
 * shown and in what order and width, and whether and how it is queried. It also records how
 * headers merge and span, and whether the column is a sort column and in which direction. Flags
 * hold the string on for yes. getCamelName derives the camel-case form of the column name, and the
 * conversion itself is done by ConfigServiceImpl.
 */
package com.garvalio.code.config.model;

import com.garvalio.code.config.service.impl.ConfigServiceImpl;

/**
 * 列表属性配置
 */
public class ListProperty extends Property {

	private static final long serialVersionUID = -1581806415627045513L;

	//合并表头名称，相同名称的列合并在一个表头下
	private String tableHeadMerge;

	//是否查询条件 on:是
	private String isQuery;

	//查询方式（sql运算符）
	private String queryType;

	//查询控件
	private String queryControl;

	//数据源（json或sql）
	private String dataSource;

	//是否列表显示 on:是
	private String isList;

	//排序号
	private int serialNumber;

	//列宽
	private int columnWidth;

	private String style;

	private String link;

	//是否排序字段 on:是
	private String sortName;

	//排序方式 asc/desc
	private String sortOrder;

	/**
	 * colspan and rowspan are ints, so a column that never sets them reports 0, not 1.
	 */
	private int colspan;

	private int rowspan;

	private String checkbox;

	/**
	 * 字段名的驼峰形式，如USER_NAME为userName
	 */
	public String getCamelName() {
		// A null name gives null without calling the converter. Otherwise the static
		// ConfigServiceImpl.getPropertyName does the conversion, and a one-word name such as age
		// stays age.
		return getName() == null ? null : ConfigServiceImpl.getPropertyName(getName());
	}

	public String getTableHeadMerge() {
		return tableHeadMerge;
	}

	public void setTableHeadMerge(String tableHeadMerge) {
		this.tableHeadMerge = tableHeadMerge;
	}

	public String getIsQuery() {
		return isQuery;
	}

	public void setIsQuery(String isQuery) {
		this.isQuery = isQuery;
	}

	public String getQueryType() {
		return queryType;
	}

	public void setQueryType(String queryType) {
		this.queryType = queryType;
	}

	public String getQueryControl() {
		return queryControl;
	}

	public void setQueryControl(String queryControl) {
		this.queryControl = queryControl;
	}

	/**
	 * Holds either JSON or SQL text, and nothing here tells the two apart.
	 */
	public String getDataSource() {
		return dataSource;
	}

	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}

	public String getIsList() {
		return isList;
	}

	public void setIsList(String isList) {
		this.isList = isList;
	}

	public int getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(int serialNumber) {
		this.serialNumber = serialNumber;
	}

	public int getColumnWidth() {
		return columnWidth;
	}

	public void setColumnWidth(int columnWidth) {
		this.columnWidth = columnWidth;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getSortName() {
		return sortName;
	}

	public void setSortName(String sortName) {
		this.sortName = sortName;
	}

	public String getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(String sortOrder) {
		this.sortOrder = sortOrder;
	}

	public int getColspan() {
		return colspan;
	}

	public void setColspan(int colspan) {
		this.colspan = colspan;
	}

	public int getRowspan() {
		return rowspan;
	}

	public void setRowspan(int rowspan) {
		this.rowspan = rowspan;
	}

	public String getCheckbox() {
		return checkbox;
	}

	public void setCheckbox(String checkbox) {
		this.checkbox = checkbox;
	}
}
