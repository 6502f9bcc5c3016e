/*
 * Holds the code plugin's constants: output subdirectories, template file names and result-map
 * keys. Option maps are parsed from configuration through FunctionHelper.getConfig when the class
 * loads. A static block then sets the three output paths from IoTools.getABSPATH, and the result
 * depends on whether that path lies inside src/main/webapp.
 */
package com.garvalio.code.common;

import com.garvalio.framework.util.IoTools;

import java.io.File;
import java.util.Map;

/**
 * @ClassName: CodeConstants
 * @Description: 模块常量定义
 */
public class CodeConstants {
	//插件名
	public static final String PLUGIN_NAME = "code";
	/**
	 * Key name used for the function identifier.
	 */
	public static final String FUNCTION_ID = "funId";
	//bean类输出的文件根路径
	public static String GENERATE_PATH;
	//页面输出目录
	public static String PAGE_GENERATE_PATH;
	//java源码输出目录
	public static final String JAVA_SOURCE = "java/";
	//页面输出目录-存放生成的页面
	public static final String PAGE_SOURCE = "page/";
	//页面源码存放的目录
	public static final String PAGE_COMPONENT_DIR = "src/components/";
	public static final String PAGE_APP_DIR = "src/";
	public static final String CLASSES = "classes/";
	/**
	 * Built in textual order during class initialisation; an exception from getConfig surfaces as
	 * ExceptionInInitializerError on first use of this class.
	 */
	public static final Map<String,String> buttonOptions = FunctionHelper.getConfig("buttons");
	public static final Map<String,String> pageOptions = FunctionHelper.getConfig("pageTypes");
	public static final Map<String,String> queryTypeOptions = FunctionHelper.getConfig("conditions");
	public static final Map<String,String> queryControlOptions = FunctionHelper.getConfig("queryControls");
	public static final Map<String,String> fieldTypeOptions = FunctionHelper.getConfig("fieldTypes");
	public static final Map<String,String> controlOptions = FunctionHelper.getConfig("formControls");
	public static String VMFILEPATH ;
	public static final String TEMPLATE_DIR = "templates/";
	public static final String LIST_TEMPLATE_NAME = "_list.ftl";
	public static final String FORM_TEMPLATE_NAME = "_form.ftl";
	public static final String TREE_TEMPLATE_NAME = "_tree.ftl";
	public static final String DEFAULT_LIST_TEMPLATE = "page/list-preview.ftl";
	//输出列表页-例子详细数据
	public static final String DEFAULT_ALONE_LIST_TEMPLATE = "page/list-preview-alone.ftl";
	public static final String DEFAULT_FORM_TEMPLATE = "page/form-preview.ftl";
	//输出表单页-例子详细数据
	public static final String DEFAULT_ALONE_FORM_TEMPLATE = "page/form-preview-alone.ftl";
	public static final String RESULT_STATE = "state";
	public static final String RESULT_STATE_SUCCESS = "success";
	public static final String RESULT_STATE_FAILURE = "failure";
	public static final String RESULT_RESULT = "result";
	
	static {
		String absPath = IoTools.getABSPATH();
		// Inside a webapp, the outputs sit beside the application path: WEB-INF/ for beans, and
		// plugins/code/ and plugins/code/templates/ for pages and templates.
		if(absPath.contains("src/main/webapp")){
			GENERATE_PATH = IoTools.getABSPATH()+"WEB-INF/";
			PAGE_GENERATE_PATH = IoTools.getABSPATH()+"plugins/"+PLUGIN_NAME+"/";
			VMFILEPATH = IoTools.getABSPATH()+"plugins/"+PLUGIN_NAME+"/templates/";
		}else{
			// Otherwise everything from "/src/main/" onward is cut off:
			// "/proj/src/main/resources/" gives "/proj" plus the separator plus
			// "plugins/code/WEB-INF/". The pattern matches only forward slashes.
			GENERATE_PATH = IoTools.getABSPATH().replaceFirst("/src/main/.*", "")+File.separator+"plugins/"+PLUGIN_NAME+"/WEB-INF/";
			PAGE_GENERATE_PATH = IoTools.getABSPATH().replaceFirst("/src/main/.*", "")+File.separator+"plugins/"+PLUGIN_NAME+"/";
			VMFILEPATH = IoTools.getABSPATH().replaceFirst("/src/main/.*", "")+File.separator+"plugins/"+PLUGIN_NAME+"/templates/";
		}
	}
}
