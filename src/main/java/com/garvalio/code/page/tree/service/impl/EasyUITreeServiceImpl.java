/*
 * Renders a tree preview for the function named by funId. The model starts with data and update
 * URLs under the function's scene and the base path. All TreeOptions properties are then merged in
 * through fastjson. A custom tree template is used only if it is configured and its file exists
 * under VMFILEPATH; otherwise the shared one is processed into the response writer.
 */
package com.garvalio.code.page.tree.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.garvalio.code.common.CodeConstants;
import com.garvalio.code.common.FunctionHelper;
import com.garvalio.code.config.domain.CodeFunction;
import com.garvalio.code.config.model.TreeOptions;
import com.garvalio.code.page.TemplateUtil;
import com.garvalio.code.page.tree.service.ITreeService;
import com.garvalio.framework.common.Parameter;

import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * EasyUI主题树页面服务类
 *
 */
@Component("easyuiTreeService")
public class EasyUITreeServiceImpl implements ITreeService {

	@Override
	public void getTreePage(String previewTree, Map<String, String> queryParams,
			HttpServletResponse response) throws IOException, TemplateException {
		// Only funId is read; unlike the list page, the other query parameters are not put into
		// the model.
		String funId = queryParams.get("funId");  // 功能id
		String templateFilePath = previewTree;
		response.addHeader("Content-Type", "text/html;charset=UTF-8");
		// 读取功能对象
		CodeFunction function = FunctionHelper.getFunction(funId);
		Map<String, Object> model = new HashMap<>();
		model.put("dataUrl", function.getScene() + "/list");
		model.put("updateUrl", function.getScene() + "/updateNode");
		model.put("baseURL", Parameter.getBasePath());
		TreeOptions tree = function.getConfig().getTreeOptions();
		// This clears the property on the config object itself, before serialization, so it
		// reaches the model as null.
		tree.setTreeTemplateFile(null); // 设置通用属性为空，下面判断是否有自定义模板
		
		if(StringUtils.isNotEmpty(tree.getTreeTemplate())){
			templateFilePath = tree.getTreeTemplate();
		}
		// toJSON turns the TreeOptions getters into map entries. putAll adds them after dataUrl,
		// updateUrl and baseURL, so a tree property with one of those names would replace them.
		JSONObject json = (JSONObject) JSONObject.toJSON(tree);
		model.putAll(json);
		File file = new File(CodeConstants.VMFILEPATH+templateFilePath);
		// If the custom template file is absent, previewTree is used. When no custom template is
		// set, the check runs on previewTree and the result is the same.
		if(!file.exists()){
			templateFilePath = previewTree;
		}
		Template template = TemplateUtil.getTemplate(templateFilePath);
		// Exceptions propagate to the controller, and the writer is then left unclosed.
		template.process(model, response.getWriter());
		response.getWriter().close();
	}
}
