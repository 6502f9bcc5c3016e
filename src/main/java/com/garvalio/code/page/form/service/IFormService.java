package com.garvalio.code.page.form.service;

import freemarker.template.TemplateException;

import java.io.IOException;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

/**
 * Implementations are looked up by the bean name "<UItype>FormService".
 */
public interface IFormService {
	
	/**
	 * 获取表单
	 * @param formParams 必需参数：funId
	 * @param response 
	 * @throws IOException 
	 * @throws TemplateException 
	 */
	public void getListForm(Map<String, String> formParams, HttpServletResponse response) throws IOException, TemplateException;

}
