/*
 * Renders EasyUI list and form preview pages from a function's stored configuration. getListPage
 * loads the function named by the funId query parameter and copies all query parameters into a
 * FreeMarker model. parseListConfig then adds URLs, buttons, query controls, grid options and
 * column JSON; setGridOptions must run before setGridHead, which reads the singleSelect entry it
 * writes. The chosen template is processed into the response writer, which is then closed.
 * getFormPage follows the same path with a smaller model, and it logs template and IO errors
 * instead of throwing them.
 */
package com.garvalio.code.page.list.service.impl;

import com.garvalio.code.common.FunctionHelper;
import com.garvalio.code.config.domain.CodeFunction;
import com.garvalio.code.config.model.Config;
import com.garvalio.code.config.model.Control;
import com.garvalio.code.config.model.ListProperty;
import com.garvalio.code.page.TemplateUtil;
import com.garvalio.code.page.list.service.IPageService;
import com.garvalio.framework.common.Parameter;
import com.garvalio.framework.util.JsonUtils;

import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * EasyUI主题页面服务类
 *
 */
@Component("easyuiPageService")
public class EasyUIPageServiceImpl implements IPageService {

	/**
	 * Used only by the error branches of getFormPage.
	 */
	private static Logger log = LoggerFactory.getLogger(EasyUIPageServiceImpl.class);

	/**
	 * 获取列表预览页面
	 */
	@Override
	public void getListPage(String previewList, Map<String, String> queryParams,
			HttpServletResponse response) throws IOException, TemplateException {
		// funId is not checked here; if the parameter is absent, null is passed on to
		// FunctionHelper.getFunction.
		String funId = queryParams.get("funId");  // 功能id
		response.addHeader("Content-Type", "text/html;charset=UTF-8");

		// 读取功能对象
		CodeFunction function = FunctionHelper.getFunction(funId);

		// Query parameters go in first, so the entries that parseListConfig puts afterwards
		// (funId, URLs, grid settings) replace any request value with the same key.
		Map<String, Object> model = new HashMap<>();
		model.putAll(queryParams);
		parseListConfig(function, model);

		Template template = null;
		// trim() requires getListtemplate to be non-null. A blank value selects the shared
		// previewList template. Otherwise the file loaded is funId plus "_list.ftl", not the
		// configured name; for example, funId "user" loads "user_list.ftl".
		String selfTemplate = function.getConfig().getListOptions().getListtemplate().trim();
		if (selfTemplate.length() > 0) {  // 如果设定了模板文件
			// 读取模板
			template = TemplateUtil.getTemplate(funId + "_list.ftl");
		} else {
			// 读取模板
			template = TemplateUtil.getTemplate(previewList);
		}
		
		// Exceptions from process propagate to the controller, and the close below is then not
		// reached.
		template.process(model, response.getWriter());
		response.getWriter().close();
	}

	/*
	 * 解析列表相关的配置 
	 */
	private static void parseListConfig(CodeFunction function, Map<String, Object> model) {
		String funId = function.getFunId();
		Config codeConfig = function.getConfig();

		model.put("funId", funId);
		model.put("baseURL", Parameter.getBasePath());
		// Both URLs are built from the artifact id and the scene; artifact "demo" with scene
		// "user" gives listURL "demo/user/page" and deleteURL "demo/user/".
		model.put("listURL", FunctionHelper.getArtifactId() + "/" + function.getScene() + "/page");
		model.put("deleteURL", FunctionHelper.getArtifactId() + "/" + function.getScene() + "/");
		model.put("mapping", FunctionHelper.getArtifactId());
		model.put("staticURL", Parameter.staticPath());
		model.put("listProperties", codeConfig.getListProperties());

		model.put("listOptions", codeConfig.getListOptions());
		TemplateUtil.setButtons("list", codeConfig.getButtons(), model);
		// setGridOptions has to precede setGridHead, because the checkbox column depends on the
		// singleSelect entry.
		setQueryControls(codeConfig.getListProperties(), model);  // 设置查询条件
		setGridOptions(model, codeConfig);  // 设置表格配置参数
		setGridHead(codeConfig.getListOptions().getLock(), codeConfig.getListProperties(), model);  // 设置表格配置
	}

	// 设置表格配置参数
	private static void setGridOptions(Map<String, Object> model, Config codeConfig) {
		String selectRow = codeConfig.getListOptions().getSelectrow();
		// "single" maps to "true" and "multiple" to "false". Any other value stores a null entry,
		// so setGridHead adds no checkbox column.
		if ("single".equals(selectRow)) {
			model.put("singleSelect", "true");
		} else if ("multiple".equals(selectRow)) {
			model.put("singleSelect", "false");
		} else {
			model.put("singleSelect", null);
		}

		String serialnumber = codeConfig.getListOptions().getSerialnumber();
		// Any non-null value turns the flag on, even an empty string; only null leaves it off. The
		// same rule applies to paging below.
		if (serialnumber != null) {
			model.put("serialnumber", "true");
		} else {
			model.put("serialnumber", null);
		}

		String paging = codeConfig.getListOptions().getPaging();
		if (paging != null) {
			model.put("paging", "true");
		} else {
			model.put("paging", null);
		}
		model.put("pageSize", String.valueOf(codeConfig.getListOptions().getPagesize()));
		// The same page size drives both the default size and the selectable sizes.
		model.put("pageList", getPageList(codeConfig.getListOptions().getPagesize()));
	}

	// 获取分页工具条上分页列表的值
	private static Object getPageList(int pageSize) {
		// Joins the first five multiples of pageSize with commas; 10 gives "10,20,30,40,50" and 0
		// gives "0,0,0,0,0".
		StringBuilder builder = new StringBuilder();
		for (int i = 1; i <= 5; i++) {
			builder.append(pageSize * i);
			if (i < 5) {
				builder.append(",");
			}
		}
		return builder.toString();
	}

	// 设置查询控件
	private static void setQueryControls(Map<String, ListProperty> listProperties, Map<String, Object> model) {
		// Controls follow the key order of the listProperties map. Only properties whose isQuery
		// is exactly "on" become controls, with desc as the title. An empty map still stores an
		// empty list.
		Iterator<String> it = listProperties.keySet().iterator();
		List<Control> queryControlList = new ArrayList<>();
		while (it.hasNext()) {
			ListProperty listProperty = listProperties.get(it.next());
			if ("on".equals(listProperty.getIsQuery())) {
				Control control = new Control();
				control.setName(listProperty.getName());
				control.setTitle(listProperty.getDesc());
				queryControlList.add(control);
			}
		}
		model.put("queryControls", queryControlList);
	}

	// 设置表格数据表头配置参数
	private static void setGridHead(Integer lock, Map<String, ListProperty> listProperties, Map<String, Object> model) {
		// A null lock is treated as 0, which means no frozen columns.
		if (lock == null)
			lock = 0;
		Iterator<String> it = listProperties.keySet().iterator();
		int index = 0;
		List<Object> frozenColumns = new ArrayList<>();
		List<Object> columnsArray = new ArrayList<>();
		List<Object> columns = new ArrayList<>();
		// The "ck" checkbox column is added only when selection is configured. It is frozen
		// whenever any columns are locked, and it does not count toward lock.
		if (model.get("singleSelect") != null) {
			Map<String, Object> column = new HashMap<>();
			column.put("field", "ck");
			column.put("checkbox", true);
			if (lock > 0) {
				frozenColumns.add(column);
			} else {
				columns.add(column);
			}
		}
		while (it.hasNext()) {
			ListProperty listProperty = listProperties.get(it.next());
			Map<String, Object> column = new HashMap<>();

			// Properties not shown in the list are skipped before index is incremented, so lock
			// counts only listed columns. With lock 2 and listed columns A, B and C, A and B are
			// frozen and C scrolls.
			if (!"on".equals(listProperty.getIsList())) {
				continue;
			}

			column.put("field", listProperty.getCamelName());
			column.put("title", listProperty.getDesc());
			column.put("width", listProperty.getColumnWidth());
			if (index < lock) {
				frozenColumns.add(column);
			} else {
				columns.add(column);
			}
			index++;
		}
		// The key is omitted entirely when no column is frozen.
		if (frozenColumns.size() > 0) {
			model.put("frozenColumns", JsonUtils.toJson(frozenColumns));
		}
		// Columns are wrapped in an outer list, so the JSON describes one header row:
		// [[{...},{...}]].
		columnsArray.add(columns);
		model.put("columns", JsonUtils.toJson(columnsArray));
	}

	/**
	 * 获取表单预览页面
	 */
	@Override
	public void getFormPage(String previewForm, Map<String, String> queryParams,
			HttpServletResponse response) {
		String funId = queryParams.get("funId");  // 功能id
		response.addHeader("Content-Type", "text/html;charset=UTF-8");

		// 读取功能对象
		CodeFunction function = FunctionHelper.getFunction(funId);

		Map<String, Object> model = new HashMap<>();
		parseFormConfig(function, model);
		Template template = null;
		// templateName appears only in the log messages below.
		String templateName = funId + "_form.ftl";
		// Unlike the list page, the configured form template name itself is loaded here.
		String selfTemplate = function.getConfig().getFormOptions().getFormTemplate().trim();
		if (selfTemplate.length() > 0) { // 如果设定了模板文件
			// 读取模板
			template = TemplateUtil.getTemplate(selfTemplate);
		} else {
			// 读取模板
			template = TemplateUtil.getTemplate(previewForm);
		}

		// Template and IO errors are logged and printed, not thrown, so the caller sees no
		// exception. The finally block closes the writer in every case.
		try {
			template.process(model, response.getWriter());
		} catch (TemplateException e) {
			log.error("模板异常！name=" + templateName);
			e.printStackTrace();
		} catch (IOException e) {
			log.error("IO操作异常！name=" + templateName);
			e.printStackTrace();
		} finally {
			try {
				response.getWriter().close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * 解析表单相关的配置 
	 */
	private void parseFormConfig(CodeFunction function, Map<String, Object> model) {
		String funId = function.getFunId();
		Config codeConfig = function.getConfig();

		model.put("funId", funId);
		model.put("baseURL", Parameter.getBasePath());
		// Unlike the list page, this URL has no artifact-id prefix; scene "user" gives
		// "user/page". Query parameters are not copied into the form model.
		model.put("listURL", function.getScene() + "/page");
		model.put("staticURL", Parameter.staticPath());

		TemplateUtil.setButtons("form", codeConfig.getButtons(), model);
	}
}
