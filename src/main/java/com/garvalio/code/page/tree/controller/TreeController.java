/*
 * Serves GET tree preview pages. The UI type path segment plus "TreeService" names the bean taken
 * from the app container. That bean renders the shared tree template, or a custom one, into the
 * response using the query parameters.
 */
package com.garvalio.code.page.tree.controller;

import com.garvalio.code.page.tree.service.ITreeService;
import com.garvalio.framework.container.AppContainer;

import freemarker.template.TemplateException;

import java.io.IOException;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * tree的控制器
 *
 */
@RestController
@RequestMapping("/page/preview")
public class TreeController {
	
	// tree模板路径
	private String previewTree = "/page/tree-preview.ftl";

	/**
	 * 预览树页
	 */
	@RequestMapping(value = "/tree/{UItype}", method = { RequestMethod.GET })
	public void tree(@PathVariable String UItype, @RequestParam Map<String, String> queryParams,
			HttpServletResponse response) throws IOException, TemplateException {
		// 获取对应模板类别的处理器
		ITreeService treeService = (ITreeService) AppContainer.getBean(UItype + "TreeService");
		// The service falls back to previewTree when no custom tree template is configured or when
		// the configured file is missing.
		treeService.getTreePage(previewTree, queryParams, response);
	}
}
