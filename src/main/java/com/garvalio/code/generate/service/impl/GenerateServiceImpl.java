/*
 * Looks up a function configuration by funId, checks its namespace and table config, turns each
 * configured column into a MetaData entry, and loads the named template. It then drives
 * CodeGenerationUtil to write controller, domain and service sources under a per-function
 * directory. In development mode the output is also copied into the project source tree. Outcomes
 * come back as a map whose "state" is "success" or "failure" and whose "result" holds a message.
 */
package com.garvalio.code.generate.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.garvalio.code.common.CodeConstants;
import com.garvalio.code.config.domain.CodeFunction;
import com.garvalio.code.config.domain.CodeTemplate;
import com.garvalio.code.generate.service.GenerateService;
import com.garvalio.code.generate.utils.beans.CodeGenerateInfo;
import com.garvalio.code.generate.utils.beans.MetaData;
import com.garvalio.code.generate.utils.db.DBContext;
import com.garvalio.code.generate.utils.util.CodeGenerationUtil;
import com.garvalio.framework.persistent.DAO;
import com.garvalio.framework.util.IoTools;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 代码生成
 * 
 */
@Component
public class GenerateServiceImpl implements GenerateService{
	public static final Logger log = LoggerFactory.getLogger(GenerateServiceImpl.class);

	/**
	 * The DAO is injected by Spring; setDao assigns the same field.
	 */
	@Autowired
	DAO<?> dao;

	/**
	 * dao的set方法
	 **/
	public void setDao(DAO<?> dao) {
		this.dao = dao;
	}

	@Override
	public Map<String, String> generateCode(Map<String, String> param) {

		// The checks run in a fixed order: missing funId, unknown function, namespace, then blank
		// table config. The template is looked up only after the columns are built.
		String functionId = param.get("funId");
		if(StringUtils.isBlank(functionId)){
			log.error("功能id不能为空");
			return failure("功能id不能为空");
		}

		CodeFunction codeFunction = (CodeFunction) dao.findOne("from CodeFunction where funId=?",new Object[]{functionId});
		if(codeFunction==null){
			log.error("未找到对应的代码功能配置");
			return failure("未找到对应的代码功能配置");
		}

		String templateCode = codeFunction.getTemplate();
		String namespace = codeFunction.getNamespace();
		// Generation is refused for any namespace outside com.garvalio; a null namespace would throw
		// here.
		if(!namespace.startsWith("com.garvalio")){
			log.error("目前只支持以[com.garvalio]开头的包名");
			return failure("目前只支持以[com.garvalio]开头的包名");
		}

		String funConfig = codeFunction.getContent();
		if(StringUtils.isBlank(funConfig)){
			log.error("指定功能未进行表配置");
			return failure("指定功能未进行表配置");
		}

		// The content is JSON whose "properties" object maps each column name to its settings:
		// type, length, notNull, desc and annotation.
		JSONObject funJson = JSONObject.parseObject(funConfig);
		JSONObject properties = funJson.getJSONObject("properties");
		Set<String> propertyKeySet = properties.keySet();
		List<String> sqlTypeList = new ArrayList<String>();
		List<MetaData> metaDataList = new ArrayList<MetaData>();
		for (String propertyKey : propertyKeySet) {
			String columnName = propertyKey;
			// Columns whose derived property name is one of the five preset fields are skipped, so
			// they never become MetaData entries.
			String propertyName = DBContext.getPropertyName(columnName);
			//排除预设的字段
			if("id".equals(propertyName) || "createUser".equals(propertyName) || "updateUser".equals(propertyName)
					|| "createTime".equals(propertyName) || "updateTime".equals(propertyName)){
				continue;
			}

			MetaData metaData = new MetaData();
			metaData.setTableName(codeFunction.getTableName());
			metaData.setColumnName(columnName);
			metaData.setPropertyName(propertyName);
			metaData.setUpperPropertyName(DBContext.getUpperPropertyName(propertyName));
			JSONObject propertyMeta = properties.getJSONObject(propertyKey);
			metaData.setPropertyType(propertyMeta.getString("type"));
			metaData.setLength(propertyMeta.getString("length"));
			// A column is nullable unless its notNull setting is exactly "on".
			metaData.setNull(!propertyMeta.getString("notNull").equals("on"));
			metaData.setComment(propertyMeta.getString("desc"));
			metaData.setAnnotation(propertyMeta.getString("annotation"));
			// The same sqlTypeList instance is handed to getImportPackage for every column in the
			// loop.
			metaData.setImportPackage(DBContext.getImportPackage(propertyMeta.getString("type") , sqlTypeList));
			metaData.setTestValue(DBContext.getTestValue(propertyMeta.getString("type"), propertyMeta.getIntValue("length")));

			metaDataList.add(metaData);
		}

		CodeTemplate codeTemplate = (CodeTemplate) dao.findOne("from CodeTemplate where code=?",new Object[]{templateCode});
		if(codeTemplate==null){
			log.error("未找到对应的代码模板");
			return failure("未找到对应的代码模板");
		}

		// For funId "f1", the path is CodeConstants.GENERATE_PATH + "java/f1" followed by the
		// platform separator.
		String codeGenerationPath = CodeConstants.GENERATE_PATH + "java/" + functionId + File.separator;
		CodeGenerateInfo codeGenerateInfo = new CodeGenerateInfo();
		codeGenerateInfo.setFunctionId(functionId);
		codeGenerateInfo.setTemplateId(codeTemplate.getId());
		codeGenerateInfo.setDesc("");
		try {
			CodeGenerationUtil code = new CodeGenerationUtil();
			// init must succeed before the create calls run; a false return stops generation with
			// a failure map.
			boolean isSuccess = code.init(codeGenerationPath,codeFunction.getNamespace(),codeFunction.getScene(), codeFunction.getTableName(), metaDataList,
					codeGenerateInfo, codeTemplate);
			if (!isSuccess) {
				return failure("CodeGenerationUtil初始化失败");
			}

			code.createController();
			code.createDomain();
			code.createService();

			//当前是开发模式
			if(IoTools.getABSPATH().contains("src/main/webapp")) {
				// Development mode is detected by the absolute path containing "src/main/webapp".
				// The scene is lower-cased to form the last package segment.
				copyFileToSrc(functionId,namespace,codeFunction.getScene().toLowerCase());
			}

		} catch (Exception e) {
			// Any exception thrown inside the try becomes the generic failure message, and its
			// stack trace goes to standard error.
			e.printStackTrace();
			return failure("代码生成失败");
		}
		
		return success("");

	}

	private static void copyFileToSrc(String functionId,String namespace,String scene) {
		// Trace: namespace "com.garvalio.demo" with scene "order" gives "com/garvalio/demo/order",
		// which is read from the generated tree under GENERATE_PATH + "java/<funId>/".
		String pkgPath = namespace.replaceAll("\\.","/") + "/" + scene;
		String codePath = CodeConstants.GENERATE_PATH + "java/" + functionId + "/" + pkgPath;
		// replaceFirst drops everything from the first "/src/main/" onward, so
		// "/proj/src/main/webapp/" becomes "/proj", and then "/src/main/java/" + pkgPath is
		// appended.
		String copyTo = IoTools.getABSPATH().replaceFirst("/src/main/.*","") + "/src/main/java/" + pkgPath;
		// Copying happens only when the target package directory does not exist yet, so existing
		// sources are not overwritten; otherwise the log says where to copy from by hand.
		if(!new File(copyTo).exists()) {
			try {
				log.info("准备复制代码到src目录下......");
				FileUtils.copyDirectory(new File(codePath), new File(copyTo));
				log.info("完成复制代码到src目录下......");
			} catch (IOException e) {
				// A failed copy is only printed, and generateCode still returns success.
				e.printStackTrace();
			}
		}else {
			log.info("包路径：" + pkgPath + "已存在。代码已生成到目录：" + CodeConstants.GENERATE_PATH
					+ "java/" + functionId + "下，"
					+ "请根据需要手动复制代码！");
		}
	}

	/**
	 * success and failure build the same two-key map and differ only in the "state" value.
	 */
	private Map<String, String> success(String info) {
		Map<String, String> result = new HashMap<String, String>();
		result.put("state", "success");
		result.put("result", info);
		return result;
	}

	private Map<String, String> failure(String info) {
		Map<String, String> result = new HashMap<String, String>();
		result.put("state", "failure");
		result.put("result", info);
		return result;
	}
}
