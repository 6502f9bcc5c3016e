package com.garvalio.code.page;

/**
 * 默认模板
 *
 */
public class DefaultTemplate {
	//默认代码生成列表页模板
	public final static String LIST_TEMPLATE = "";
	//默认表单模板
	public final static String FORM_TEMPLATE = "";
	//默认详情页面模板
	public final static String DETAIL_TEMPLATE = "";
}
