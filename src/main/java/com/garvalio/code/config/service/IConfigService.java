package com.garvalio.code.config.service;

import com.garvalio.code.config.domain.CodeFunction;
import com.garvalio.code.config.model.Button;
import com.garvalio.code.config.model.FormOptions;
import com.garvalio.code.config.model.FormProperty;
import com.garvalio.code.config.model.ListOptions;
import com.garvalio.code.config.model.ListProperty;
import com.garvalio.code.config.model.Property;
import com.garvalio.code.config.model.TreeOptions;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Service for code-generation configuration of one function: properties, list and form options,
 * buttons, tree options, SQL, and deployment.
 */
public interface IConfigService {

	/**
	 * 保存代码生成配置信息
	 * 
	 * @param function
	 * @return
	 */
	byte[] saveFunction(CodeFunction function);

	/**
	 * 删除子节点
	 * 
	 * @param id
	 * @return
	 */
	CodeFunction deleteFunction(String id);

	/**
	 * 查询全部代码功能
	 * 
	 * @param id
	 * @return
	 */
	List<Map<String, Object>> getFunctionsById(String id);

	/**
	 * 通过id查询功能
	 * 
	 * @return
	 */
	CodeFunction getFunction(String id);

	/**
	 * 根据FunctionPath 读取对应文件内容
	 * 
	 * @param id
	 * @return
	 */
	List<Map<String, String>> getCodes(String id);

	/**
	 * Returns the properties configured for the function with the given id.
	 */
	Map<String, Object> getProperties(String id);

	Map<String, String> getCodeContent(String id);

	/**
	 * Saves the given property rows in one call.
	 */
	Object saveProperty(Property[] properties);

	Map<String, Object> listProperties(String code);

	Map<String, Object> formProperties(String code);

	Object saveListProperty(ListProperty[] properties);

	Object saveFormProperty(FormProperty[] properties);

	Map<String, Object> getButtons(String id);

	Object saveButton(Button[] buttons);

	List<?> getTables();

	Object saveFormOptions(FormOptions options);

	Object saveListOptions(ListOptions options);

	ListOptions getListOptions(String id);

	FormOptions getFormOptions(String id);

	/**
	 * Deploys the generated code for the function with the given id, using the current request and
	 * response.
	 */
	Object deploy(String id,HttpServletRequest request, HttpServletResponse response);

	/**
	 * Each map in the returned array describes one select option.
	 */
	Map<String, String>[] getSelectOptions(String id);

	Object saveTreeOptions(TreeOptions treeOptions);

	TreeOptions getTreeOptions(String functionCode);

	List<?> getProcessList();

	Map<String, String> getSQL(String id);

	/**
	 * Returns the bytes produced by registering the resource named by the argument.
	 */
	byte[] registerResource(String s);

	List<?> getFields(String code);

	/**
	 * Saves the SQL text for the function with the given code and returns the bytes produced.
	 */
	byte[] saveSQL(String sql, String code);

}
