/*
 * Serves the page templates used for code generation. It lists template types from the database,
 * pages and updates CodeTemplate rows, and returns the list or form template text for a generated
 * function. That text comes from one of two places: a file named in the function's list or form
 * options, searched for across the plugin template directories, or a built-in file under
 * plugins/code/templates. Both paths check Cache first and store what they read there. The DAO is
 * looked up from AppContainer at the start of each method that uses it.
 */
package com.garvalio.code.config.service.impl;

import com.garvalio.code.common.FunctionHelper;
import com.garvalio.code.config.cache.Cache;
import com.garvalio.code.config.domain.CodeFunction;
import com.garvalio.code.config.domain.CodeTemplate;
import com.garvalio.code.config.service.ICodeTemplateService;
import com.garvalio.code.config.service.ServiceEnhance;
import com.garvalio.code.page.TemplateUtil;
import com.garvalio.framework.container.AppContainer;
import com.garvalio.framework.persistent.DAO;
import com.garvalio.framework.persistent.Pagination;
import com.garvalio.framework.persistent.QueryResult;
import com.garvalio.framework.persistent.query.IWhereClause;
import com.garvalio.framework.persistent.query.impl.WhereClauseImpl;
import com.garvalio.framework.util.IoTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.BeanUtils;
import org.springframework.stereotype.Component;

@Component
public class CodeTemplateServcieImpl extends ServiceEnhance implements
		ICodeTemplateService {

	/**
	 * Overwritten by each DAO-using method before use, so it holds whichever DAO the last call
	 * fetched.
	 */
	DAO<?> dao = null;

	@Override
	public Map<String, String>[] getTemplates() {
		dao = AppContainer.getBean(DAO.class);
		String cacheKey = "code_template_list";
		List<Map<String, Object>> templateList = null;
		// The type list is loaded by the named SQL only on a cache miss, then cached under
		// code_template_list.
		if (Cache.getData(cacheKey, List.class) != null) {
			templateList = (List) Cache.getData(cacheKey, List.class);
		} else {
			templateList = (List<Map<String, Object>>) dao.getBySql("code.sql.getTemplates", null);
			Cache.putData(cacheKey, templateList);
		}
		Map<String, String>[] templates = new Map[templateList.size()];
		// Each row becomes an option map: code "a" and name "A" give {id: "a", text: "A"}. New
		// maps are built on every call, so the cached rows are never changed.
		for (int i = 0; i < templateList.size(); i++) {
			Map typeMap = new HashMap();
			typeMap.put("id", templateList.get(i).get("code"));
			typeMap.put("text", templateList.get(i).get("name"));
			templates[i] = typeMap;
		}
		return templates;
	}

	@Override
	public String getTemplateContent(String funId, String type) {
		CodeFunction function = FunctionHelper.getFunction(funId);
		// A non-empty configured template name wins. An empty one falls back to the built-in
		// preview file for that type, and any type other than list or form yields an empty string.
		if ("list".equals(type)) {
			if (function.getConfig().getListOptions().getListtemplate()
					.length() > 0) {
				return readTemplate(function.getConfig().getListOptions()
						.getListtemplate());
			} else {
				return readDefaultTemplate("page/list-preview.ftl", "list");
			}
		} else if ("form".equals(type)) {
			if (function.getConfig().getFormOptions().getFormTemplate()
					.length() > 0) {
				return readTemplate(function.getConfig().getFormOptions()
						.getFormTemplate());
			} else {
				return readDefaultTemplate("page/form-preview.ftl", "form");
			}
		}
		return "";
	}

	/**
	 * 读取内置默认模板
	 * 
	 * @param templateName
	 * @param type
	 * @return
	 */
	private String readDefaultTemplate(String templateName, String type) {
		String content = null;
		// Built-in templates are cached under their file name and the list or form type, while
		// custom ones are cached with type self.
		if (Cache.getTemplate(templateName, type) != null) {
			content = Cache.getTemplate(templateName, type);
		} else {
			content = readDefaultFile(templateName);
			Cache.putTemplate(templateName, type, content);
		}
		return content;
	}

	private String readDefaultFile(String templateName) {
		String content = null;
		InputStream is = null;
		try {
			// The path is the application's absolute path plus plugins/code/templates/ and the
			// name, such as page/list-preview.ftl. Read failures are printed and give null.
			String filePath = IoTools.getABSPATH() + "plugins"
					+ File.separator + "code" + File.separator + "templates/"
					+ templateName;
			is = new FileInputStream(filePath);
			byte[] data = new byte[is.available()];
			is.read(data);
			content = new String(data, "utf-8");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return content;
	}

	private String readFile(String filePath) {
		String content = null;
		InputStream is = null;
		// A null path, as when findTemplate finds no match, returns null without touching the file
		// system.
		if (filePath == null) {
			return content;
		}
		try {
			is = new FileInputStream(filePath);
			byte[] data = new byte[is.available()];
			is.read(data);
			content = new String(data, "utf-8");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return content;
	}

	private String readTemplate(String templateName) {
		String type = "self";
		String content = null;
		if (Cache.getTemplate(templateName, type) != null) {
			content = Cache.getTemplate(templateName, type);
		} else {
			content = readFile(findTemplate(templateName));
			Cache.putTemplate(templateName, type, content);
		}
		return content;
	}

	/**
	 * The first plugin directory containing an exact file-name match wins; with no match the
	 * result is null and readFile then returns null.
	 */
	private String findTemplate(String templateName) {
		String filePath = null;
		List<File> dirs = TemplateUtil.getPluginsTemplateDirs();
		for (File dir : dirs) {
			String[] files = dir.list();
			for (int i = 0; i < files.length; i++) {
				// Names must match exactly, case included, and only the top level of each
				// directory is checked.
				if (templateName.equals(files[i])) {
					filePath = dir.getAbsolutePath() + File.separator
							+ files[i];
					return filePath;
				}
			}
		}
		return filePath;
	}

	@Override
	public QueryResult<CodeTemplate> getPage(HttpServletRequest request) {
		dao = AppContainer.getBean(DAO.class);
		// The page and rows parameters are stored in Pagination's thread-local holders in this
		// thread before dao.getPage is called. Integer.parseInt throws NumberFormatException when
		// either is missing or not a number.
		Pagination.pageNo.set(Integer.parseInt(request.getParameter("page")));
		Pagination.pageSize.set(Integer.parseInt(request.getParameter("rows")));
		// The where clause is left empty, so paging covers every template row.
		IWhereClause where = new WhereClauseImpl();
		return dao.getPage(CodeTemplate.class,
				where);
	}

	@Override
	public Object saveTemplate(String id, String templateType, String content) {
		dao = AppContainer.getBean(DAO.class);
		CodeTemplate template = dao.findById(id,
				CodeTemplate.class);
		try {
			// templateType names the CodeTemplate property that content overwrites. If setProperty
			// throws, the error is printed and the row is not saved.
			BeanUtils.setProperty(template, templateType, content);
			dao.save(template);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		// Always null, whether or not the save happened.
		return null;
	}

}
