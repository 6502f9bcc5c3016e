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
	 * @param funId
	 * @return
	 */
	CodeFunction deleteFunction(String funId);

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
	CodeFunction getFunction(String funId);

	/**
	 * 根据FunctionPath 读取对应文件内容
	 * 
	 * @param funId
	 * @return
	 */
	List<Map<String, String>> getCodes(String funId);

	/**
	 * Returns the properties configured for the function with the given id.
	 */
	Map<String, Object> getProperties(String funId);

	Map<String, String> getCodeContent(String codeFilePath);

	/**
	 * Saves the given property rows in one call.
	 */
	Object saveProperty(Property[] properties);

	Map<String, Object> listProperties(String funId);

	Map<String, Object> formProperties(String funId);

	Object saveListProperty(ListProperty[] properties);

	Object saveFormProperty(FormProperty[] properties);

	Map<String, Object> getButtons(String funId);

	Object saveButton(Button[] buttons);

	List<?> getTables();

	Object saveFormOptions(FormOptions formOptions);

	Object saveListOptions(ListOptions listOptions);

	ListOptions getListOptions(String funId);

	FormOptions getFormOptions(String funId);

	/**
	 * Deploys the generated code for the function with the given id, using the current request and
	 * response.
	 */
	Object deploy(String funId,HttpServletRequest request, HttpServletResponse response);

	/**
	 * Each map in the returned array describes one select option.
	 */
	Map<String, String>[] getSelectOptions(String type);

	Object saveTreeOptions(TreeOptions treeOptions);

	TreeOptions getTreeOptions(String funId);

	List<?> getProcessList();

	Map<String, String> getSQL(String funId);

	/**
	 * Registers the resources (menu and buttons) of the function with the given funId.
	 */
	byte[] registerResource(String funId);

	List<?> getFields(String tableName);

	/**
	 * Saves the list SQL of the function with the given funId and returns the message bytes.
	 */
	byte[] saveSQL(String funId, String sql);

}
