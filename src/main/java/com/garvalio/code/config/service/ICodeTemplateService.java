package com.garvalio.code.config.service;

import com.garvalio.code.config.domain.CodeTemplate;
import com.garvalio.framework.persistent.QueryResult;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Service for code templates: lists template choices, pages stored templates, updates one template
 * field, and resolves the template text used for a function's list or form page.
 */
public interface ICodeTemplateService {

	/**
	 * 查询全部模板文件
	 * 
	 * @return
	 */
	Map<String, String>[] getTemplates();

	/**
	 * 返回code_template的分页信息
	 * 
	 * @param request
	 * @return
	 */
	QueryResult<CodeTemplate> getPage(HttpServletRequest request);

	/**
	 * 为code_template更新模板内容
	 * 
	 * @param id
	 * @param templateType
	 * @param content
	 * @return
	 */
	Object saveTemplate(String id, String templateType, String content);

	/**
	 * 返回 指定功能 指定模板类型 的 模板内容
	 * 
	 * @param funId
	 * @param type
	 * @return
	 */
	String getTemplateContent(String funId, String type);

}
