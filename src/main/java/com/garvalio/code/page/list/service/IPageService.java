package com.garvalio.code.page.list.service;

import freemarker.template.TemplateException;

import java.io.IOException;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

/**
 * Each UI theme implements this under a bean named with its UItype plus "PageService". The
 * controllers find it by that name.
 */
public interface IPageService {
	
	/**
	 * 预览list页面
	 * @param previewList   列表模板通用路径
	 * @param queryParams   参数
	 * @param response      响应对象
	 */
	void getListPage(String previewList, Map<String, String> queryParams,
			HttpServletResponse response) throws IOException, TemplateException; 
	
	/**
	 * 预览form页面
	 * @param previewForm   表单模板通用路径
	 * @param queryParams   参数
	 * @param response      响应对象
	 */
	void getFormPage(String previewForm, Map<String, String> queryParams,
			HttpServletResponse response);

}
