/*
 * Holds the column name and display title of one page control, such as a list query condition;
 * FormControl extends it.
 */
package com.garvalio.code.config.model;

/**
 * 页面控件（列表的查询条件）
 */
public class Control {

	//字段名
	private String name;

	//标题
	private String title;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
