/*
 * Renders a form preview page for one configured function. It loads the function's configuration
 * and flattens it into a FreeMarker model holding identifiers, URLs, form buttons and form
 * controls, then processes page/form-preview-alone.ftl into the HTTP response. The model's
 * "template" entry tells that page which inner form template to include. Option lists for choice
 * controls come either from a JSON object in the list property's data source, or from running that
 * data source as SQL through the DAO.
 */
package com.garvalio.code.page.form.service.impl;

import com.garvalio.code.config.domain.CodeFunction;
import com.garvalio.code.config.model.Button;
import com.garvalio.code.config.model.Config;
import com.garvalio.code.config.model.FormControl;
import com.garvalio.code.config.model.FormProperty;
import com.garvalio.code.config.model.ListProperty;
import com.garvalio.code.config.service.IConfigService;
import com.garvalio.code.page.TemplateUtil;
import com.garvalio.code.page.form.service.IFormService;
import com.garvalio.framework.common.Parameter;
import com.garvalio.framework.container.AppContainer;
import com.garvalio.framework.persistent.DAO;
import com.garvalio.framework.persistent.Pagination;
import com.garvalio.framework.persistent.QueryResult;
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

import org.springframework.stereotype.Component;

@Component("easyuiFormService")
public class EasyUIFormServiceImpl implements IFormService{

	/**
	 * Fetched from the container on each call instead of being injected.
	 */
	private DAO<?> getDao() {
		return AppContainer.getBean(DAO.class);
	}
	
	@Override
	public void getListForm(Map<String, String> formParams,HttpServletResponse response) throws IOException, TemplateException {

		String funId = formParams.get("funId");
		String action = formParams.get("action");
		response.addHeader("Content-Type", "text/html;charset=UTF-8");
		// 查询配置
		IConfigService configService = AppContainer.getBean(IConfigService.class);
		CodeFunction function = configService.getFunction(funId);
		Map<String, Object> m = new HashMap<String, Object>();
		parseConfig(function, m, action);
		// Copied after parsing, so a request parameter with the same name, such as action,
		// replaces the value parseConfig computed.
		m.putAll(formParams);
		
		Template t = null;
		// A non-empty custom form template makes the page include "../<funId>_form.ftl" (funId
		// "f1" gives "../f1_form.ftl"); otherwise it includes "form-preview.ftl".
		String selfTemplate = function.getConfig().getFormOptions().getFormTemplate();
		if(selfTemplate.length() > 0){
			m.put("template","../"+funId+"_form.ftl");
		}else{
			m.put("template","form-preview.ftl");
		}
		//preview
		t = TemplateUtil.getTemplate("page/form-preview-alone.ftl");
		t.process(m, response.getWriter());
		response.getWriter().close();
	}
	
	/**
	 * 数据解析
	 * @param function
	 * @param m
	 */
	private void parseConfig(CodeFunction function,
			Map<String, Object> m, String action) {
		String funId = function.getFunId();
		// A null or empty action becomes "add" before the button and control filters use it.
		if(null == action || "".equals(action)){
			action = "add";
		}
		Config codeConfig = function.getConfig();
		m.put("funId",funId);
		m.put("gnmc", function.getName());
		m.put("action", action);
		m.put("controllerMapping", function.getScene());

		m.put("baseURL", Parameter.getBasePath());
		m.put("formURL", funId +"/form");
		m.put("staticURL", Parameter.staticPath());
		// 设置按钮
		setButtons(codeConfig.getButtons(), m,action);	
		// 设置控件
		setFormControls(codeConfig.getFormProperties(),
				codeConfig.getListProperties(), m, action);
	}

	/**
	 * 按钮
	 * @param buttons
	 * @param m
	 * @param action 
	 */
	private static void setButtons(Map<String, Button> buttons,Map<String, Object> m, String action) {
		Iterator<String> it = buttons.keySet().iterator();
		List<Button> buttonList = new ArrayList<Button>();
		// Only "edit" and "add" select any buttons. Each form-page button is kept when its type is
		// the action, "cancel" or "save", so "edit" keeps edit, cancel and save but drops add; any
		// other action leaves the list empty.
		if(action.equals("edit") || action.equals("add")){
			while(it.hasNext()) {
				Button btn = buttons.get(it.next());
				if("form".equals(btn.getPage())){//form页面的按钮
					if(btn.getType().equals(action) || btn.getType().equals("cancel") || btn.getType().equals("save")){//判断是在新增还是修改
						buttonList.add(btn);
					}
				}
			}
		}
		m.put("buttons", buttonList);
	}
	
	
	/**
	 * 表单配置设置
	 * @param listProperties 
	 * @param formProperties 
	 * @param m 
	 * @param action 
	 */
	private void setFormControls(Map<String, FormProperty> formProperties, Map<String, ListProperty> listProperties, Map<String, Object> m, String action) {
		Iterator<String> it = formProperties.keySet().iterator();
		List<FormControl> formControlList = new ArrayList<FormControl>();
		// Reassigned only for add or edit, so under any other action it stays false and no control
		// is built.
		boolean flag = false;
		while(it.hasNext()) {
			String next = it.next();
			FormProperty fp = formProperties.get(next);
			// Looked up by the same key for the serial number and the data source, so each form
			// property with a control needs a matching list property.
			ListProperty lp = listProperties.get(next);
			if(null != fp.getControl() && !"".equals(fp.getControl())){
				if("add".equals(action)){
					flag = "on".equals(fp.getInsertable());
				}else if("edit".equals(action)){
					flag = "on".equals(fp.getUpdatable());
				}
				if(flag){
					// Required becomes "false" only when both required and notNull are "off"; the
					// column name is converted to camelCase.
					FormControl fc = new FormControl(fp.getControl(), fp.getDesc(), getPropertyName(fp.getName()), "off".equals(fp.getRequired()) && "off".equals(fp.getNotNull())? "false" : "true");
					fc.setWidth("");
					fc.setSerialNumber(lp.getSerialNumber());
					fc.setType(fp.getType());//类型
					fc.setMaxlength(fp.getLength());//长度
					fc.setTip(fp.getTip());//提示
					// A precision of 0 is left unset on the control.
					if(fp.getPrecision() != 0){
						fc.setPrecision(fp.getPrecision()); //精度
					}
					// Defaults are applied outside edit only. A checkbox default is split on "_",
					// so "a_b" checks "a" and "b".
					if(!"edit".equals(action)){
						if("checkbox".equals(fp.getControl())){
							List<String> checkednames = new ArrayList<String>();
							String[] names = fp.getDefaultValue().split("_");
							for (String name : names) {
								checkednames.add(name);
							}
							fc.setCheckednames(checkednames);
						}else{
							fc.setDefaultValue(fp.getDefaultValue());
						}
					}
					if("imgbox".equals(fp.getControl())){
						fc.setUrl(Parameter.getBasePath() + "code\\style\\themes\\icons\\large_clipart.png");
					}else if(("radiobox".equals(fp.getControl()) || "checkbox".equals(fp.getControl()) || "combobox".equals(fp.getControl())) &&  null != lp.getDataSource() && !"".equals(lp.getDataSource())){
						List<Map<String, String>> list = new ArrayList<Map<String,String>>();
						String dataSource = lp.getDataSource();
						//判断json字符串
						if(null != dataSource && "{".equals(dataSource.trim().substring(0, 1))){
								Iterator<Map.Entry<String, String>> iterator = JsonUtils.toObject(dataSource.trim(), Map.class).entrySet().iterator();
								while (iterator.hasNext()) {
									Map.Entry<String, String> entry = iterator.next();
									Map<String, String> map = new HashMap<>();
									map.put("showValue", entry.getValue());
									map.put("value", entry.getKey());
									list.add(map);
								}
						}else{
							//执行sql查询数据
							Pagination.pageNo.set(1);
							Pagination.pageSize.set(100);
							//查询数据
							Map<String , String> sqlMap = new HashMap<String, String>();
							sqlMap.put("querySQL", lp.getDataSource());
							QueryResult<Map<String, String>> query = getDao().query("code.sql.queryResult", sqlMap);
							List<Map<String, String>> rows = query.getRows();
							if(rows != null){
								for (Map<String, String> row : rows) {
									Map<String, String> map = new HashMap<>();
									// The "name" and "value" columns become the option pair;
									// String.valueOf turns a missing column into "null".
									map.put("showValue", String.valueOf(row.get("name")));
									map.put("value", String.valueOf(row.get("value")));
									list.add(map);
								}
							}
						}
						fc.setOptions(list);
					}
					formControlList.add(fc);
				}
			}
		}
		// The order follows the key iteration of formProperties.
		m.put("formControls", formControlList);
	}
	
	/**
	 * Lowercases the name, then capitalizes each part after an underscore: "USER_NAME" becomes
	 * "user_name", then "userName".
	 */
	public static String getPropertyName(String propertyName){
		propertyName = propertyName.toLowerCase();
		String[] name = propertyName.split("_");
		propertyName = name[0];
		for (int i = 1; i < name.length; i++) {
			propertyName = propertyName + name[i].substring(0, 1).toUpperCase() + name[i].substring(1);
		}
		return propertyName;
	}
}
