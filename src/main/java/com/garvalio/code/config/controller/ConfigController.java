/*
 * Maps the /config endpoints of the function designer, which cover function records, tables and
 * fields, buttons, properties, list, form, tree and SQL settings, deployment and resource
 * registration. Almost every handler passes its arguments to the configuration service from the
 * application container and returns the result unchanged. Array payloads such as buttons and
 * properties arrive as JSON bodies. The list, form and tree option objects are bound from request
 * parameters instead. Only the two function lookups do work of their own: they return a fresh
 * default function or configuration when no usable id is given.
 */
package com.garvalio.code.config.controller;

import com.garvalio.code.config.domain.CodeFunction;
import com.garvalio.code.config.model.Button;
import com.garvalio.code.config.model.Config;
import com.garvalio.code.config.model.FormOptions;
import com.garvalio.code.config.model.FormProperty;
import com.garvalio.code.config.model.ListOptions;
import com.garvalio.code.config.model.ListProperty;
import com.garvalio.code.config.model.Property;
import com.garvalio.code.config.model.TreeOptions;
import com.garvalio.code.config.service.IConfigService;
import com.garvalio.framework.container.AppContainer;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * The service field is filled once, from the container, when the controller instance is created.
 */
@RestController
@RequestMapping("/config")
public class ConfigController {
	/** 开始时间 */
	long elapsedTime = System.currentTimeMillis();
	/** 系统配置业务类 */
	IConfigService configService = AppContainer.getBean(IConfigService.class);

	/**
	 * Returns an array of option maps for the given select type.
	 */
	@RequestMapping(value="/selectOptions/{type}", method=RequestMethod.GET)
	public Map<String, String>[] getSelectOptions(@PathVariable String type) {
		return configService.getSelectOptions(type);
	}
	
	/**
	 * With no annotation, id is bound from the request parameter of the same name and is null when
	 * absent.
	 */
	@RequestMapping(value="/getFunctionsById", method=RequestMethod.GET)
	public List<Map<String, Object>> getFunctionsById(String id) {
		return	configService.getFunctionsById(id);
	}
	
	@RequestMapping(value="/getCodes/{funId}", method=RequestMethod.GET)
	public List<Map<String, String>> getCodes(@PathVariable String funId) {
		return configService.getCodes(funId);
	}
	
	/**
	 * The file path arrives as the raw request body, not as a parameter.
	 */
	@RequestMapping(value="/getCodeContent" , method=RequestMethod.POST)
	public Map<String, String> getCodeContent(@RequestBody String codeFilePath) {
		return configService.getCodeContent(codeFilePath);
	}
	
	
	/**
	 * Loads one function, or gives the client a blank one to start editing.
	 */
	@RequestMapping(value="/{funId}", method=RequestMethod.GET)
	public CodeFunction getFunction(@PathVariable String funId, HttpServletRequest request) {
		// A blank id, or the literal text undefined, counts as a new function rather than a
		// lookup.
		if (funId == null || funId.trim().length() == 0 || funId.trim().equals("undefined")) {
			CodeFunction function = new CodeFunction();
			// Appends the context path with its slashes removed to the default namespace; a
			// context path of /app adds app, and a root context adds nothing.
			function.setNamespace(function.getNamespace() + request.getContextPath().replace("/", ""));
			return function;
		}
		return configService.getFunction(funId);
	}
	
	/**
	 * Returns only the configuration part of a function, unlike the handler above that returns the
	 * whole record.
	 */
	@RequestMapping(value="/functionConfig/{funId}", method=RequestMethod.GET)
	public Config getFunctionConfig(@PathVariable String funId) {
		// Unlike getFunction, the text undefined is not treated as empty here and goes to the
		// service as an id.
		if (funId == null || funId.trim().length() == 0) {
			return new CodeFunction().getConfig();
		}
		// Calls getConfig on whatever the service returns, so an id the service cannot resolve
		// must not come back as null.
		return configService.getFunction(funId).getConfig();
	}
	
	@RequestMapping(value="/tables", method=RequestMethod.GET)
	public List<?> getTables() {
		return configService.getTables();
	}
	
	/**
	 * Mapped to POST although it only reads fields; the table name comes from the path.
	 */
	@RequestMapping(value="/fields/{tableName}", method=RequestMethod.POST)
	public List<?> getFields(@PathVariable String tableName) {
		return configService.getFields(tableName);
	}
	
	@RequestMapping(value="/processList", method=RequestMethod.GET)
	public List<?> getProcessList() {
		return configService.getProcessList();
	}
	
	/**
	 * The whole function arrives as a JSON body, and the reply is the byte array the service
	 * builds.
	 */
	@RequestMapping(value="/saveFunction", method=RequestMethod.POST)
	public byte[] saveFunction(@RequestBody CodeFunction function) { 
		return configService.saveFunction(function);
	}
	
	/**
	 * Returns the function the service reports as deleted.
	 */
	@RequestMapping(value="/{funId}", method=RequestMethod.DELETE)
	public CodeFunction deleteFunction(@PathVariable String funId) {
		return configService.deleteFunction(funId);
	}
	
	/**
	 * 获取功能按钮信息
	 * */
	@RequestMapping(value="/buttons/{funId}", method=RequestMethod.GET)
	public Map<String, Object> getButtons(@PathVariable String funId) {
		return configService.getButtons(funId);
	}
	
	/**
	 * 保存按钮信息
	 * @param buttons
	 * @return
	 */
	@RequestMapping(value="/button", method=RequestMethod.POST)
	public Object saveButton(@RequestBody Button[] buttons) {
		// Saves every button in the JSON array in one service call.
		return configService.saveButton(buttons);
	}
	
	/**
	 * 获取实体属性
	 * @param funId 功能id
	 * @return
	 */
	@RequestMapping(value="/properties/{funId}" , method=RequestMethod.GET)
    public  Map<String,Object> getProperties( @PathVariable String funId) {
		return configService.getProperties(funId);
	}
	
	/**
	 * 添加属性
	 * @param properties
	 * @return
	 */
	@RequestMapping(value="/property", method=RequestMethod.POST)
	public Object saveProperty(@RequestBody Property[] properties) {
		// The properties arrive as a JSON array and are saved together.
		return configService.saveProperty(properties);
	}
	
	/*##########################list页面#################*/
	/**
	 * 获取所有列表设置属性
	 * @param funId 功能id
	 * @return
	 */
	@RequestMapping(value="/listProperties/{funId}", method=RequestMethod.GET)
	public Map<String, Object> listProperties(@PathVariable String funId){
		return configService.listProperties(funId);
	}
	
	/**
	 * 保存列表设置
	 * @param properties
	 * @return
	 */
	@RequestMapping(value="/listProperty", method=RequestMethod.POST)
	public Object listProperty(@RequestBody ListProperty[] properties) {
		// Saves the list-page column settings sent as a JSON array.
		return configService.saveListProperty(properties);
	}
	
	/**
	 * 保存list页面设置
	 * @param listOptions
	 * @return
	 */
	@RequestMapping(value="/listOption", method=RequestMethod.POST)
	public Object listOptions(ListOptions listOptions) {
		// Without @RequestBody, ListOptions is filled from request parameters matched to its
		// property names.
		return configService.saveListOptions(listOptions);
	}
	
	/**
	 * 获取list页面设置
	 * @param funId 功能ID
	 * @return ListOptions对象
	 */
	@RequestMapping(value="/listOption/{funId}", method=RequestMethod.GET)
	public ListOptions getListOptions(@PathVariable String funId) {
		return configService.getListOptions(funId);
	}
	/*------------------------------------list页面-----------------------------*/
	
	/*##############################sql页#######################*/
	/**
	 * 获取sql
	 * @param funId 功能Id
	 * @return sql Map对象
	 */
	@RequestMapping(value="/sql/{funId}", method=RequestMethod.GET)
	public Map<String, String> getSQL(@PathVariable String funId) {
		// Returns the function's SQL as a map of text values.
		return configService.getSQL(funId);
	}
	
	/**
	 * 保存sql文本
	 * @param sql SQL文本
	 * @param funId 功能ID
	 * @return byte数组
	 */
	@RequestMapping(value="/sql/{funId}", method=RequestMethod.POST)
	public byte[] saveSQL(@RequestParam String sql, @PathVariable String funId) {
		// The service takes the id first and the SQL second, the reverse of this method's
		// parameter order.
		return configService.saveSQL(funId, sql);
	}
	/*------------------------------sql页-----------------------------*/
	
	/*####################################表单页面########################################*/
	/**
	 * 自定义表单页面列表
	 * @param funId 功能id
	 * @return 表单属性信息Map
	 */
	@RequestMapping(value="/formProperties/{funId}", method=RequestMethod.GET)
	public Map<String, Object> formProperties(@PathVariable String funId){
		return configService.formProperties(funId);
	}
	
	/**
	 * 保存表单属性配置
	 * @param properties FormProperty数组
	 * @return
	 */
	@RequestMapping(value="/formProperty", method=RequestMethod.POST)
	public Object formProperty(@RequestBody FormProperty[] properties) {
		// Saves the form field settings sent as a JSON array.
		return configService.saveFormProperty(properties);
	}
	
	/**
	 * 保存表单页面配置
	 * @param formOptions FormOptions对象
	 * @return
	 */
	@RequestMapping(value="/formOption", method=RequestMethod.POST)
	public Object formOptions(FormOptions formOptions) {
		// Bound from request parameters, like the list and tree options.
		return configService.saveFormOptions(formOptions);
	}
	
	/**
	 * 获取表单页面配置
	 * @param funId 功能id
	 * @return FormOptions对象
	 */
	@RequestMapping(value="/formOption/{funId}", method=RequestMethod.GET)
	public FormOptions getFormOptions(@PathVariable String funId) {
		return configService.getFormOptions(funId);
	}
	/*------------------------------------表单页----------------------------*/
	
	/*######################################树形Tree######################################*/
	/**
	 * 保存树形页面配置
	 * @param treeOptions
	 * @return
	 */
	@RequestMapping(value="/treeOptions", method=RequestMethod.POST)
	public Object treeOptions(TreeOptions treeOptions) {
		// Bound from request parameters rather than a JSON body.
		return configService.saveTreeOptions(treeOptions);
	}
	
	/**
	 * 获取树形页面配置
	 * @param funId 功能id
	 * @return
	 */
	@RequestMapping(value="/treeOptions/{funId}", method=RequestMethod.GET)
	public TreeOptions getTreeOptions(@PathVariable String funId) {
		return configService.getTreeOptions(funId);
	}
	/*------------------------------------树形Tree----------------------------*/
	/**
	 * 获取一个添加属性的Property对象
	 * @return Property 对象
	 */
	@RequestMapping(value="/property", method=RequestMethod.GET)
	public Object getNewProperty() {
		// Returns a new Property with its default values for the client to fill in before posting
		// it to /property.
		return new Property();
	}
	
	/**
	 * 发布
	 * @param funId
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping(value="/deploy/{funId}", method=RequestMethod.GET)
	public Object deploy(@PathVariable String funId, HttpServletRequest request, HttpServletResponse response) {
		// The request and response are passed through so the service can use them while deploying.
		return configService.deploy(funId, request, response);
	}
	
	/**
	 * 注册资源
	 * @param funId 功能ID
	 * @return
	 */
	@RequestMapping(value="/registerResource/{funId}", method=RequestMethod.GET)
	public byte[] registerResource(@PathVariable String funId) {
		// The service's byte array is returned as the response body.
		return configService.registerResource(funId);
	}
}
