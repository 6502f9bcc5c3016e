/*
 * Serves GET previews of list pages. Each handler takes the bean named by the UI type path segment
 * plus "PageService" from the app container. It hands that bean a FreeMarker template path, the
 * query parameters and the response, and the bean writes the page itself. The two handlers differ
 * only in the template path.
 */
package com.garvalio.code.page.list.controller;

import com.garvalio.code.page.list.service.IPageService;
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
 * list页面
 *
 */
@RestController
@RequestMapping("/page")
public class PageController {
	
	/**
	 * 预览列表页
	 *
	 */
	@RequestMapping(value = "/preview/list/{UItype}", method = { RequestMethod.GET })
	public void list(@PathVariable String UItype, @RequestParam Map<String, String> queryParams,
			HttpServletResponse response) throws IOException, TemplateException {
		// 获取对应模板类别的处理器
		IPageService pageService = (IPageService) AppContainer.getBean(UItype + "PageService");
		// The cast needs the bean to implement IPageService. For example, UItype "easyui" builds
		// the name "easyuiPageService", which is the name EasyUIPageServiceImpl is registered
		// under.
		pageService.getListPage("page/list-preview.ftl", queryParams, response);
	}

	/**
	 * 预览列表页（单独）
	 *
	 */
	@RequestMapping(value = "/preview/alone/list/{UItype}", method = { RequestMethod.GET })
	public void aloneList(@PathVariable String UItype, @RequestParam Map<String, String> queryParams,
			HttpServletResponse response) throws IOException, TemplateException {
		// 获取对应模板类别的处理器
		IPageService pageService = (IPageService) AppContainer.getBean(UItype + "PageService");
		// Same lookup as list(); only the template path differs, here the standalone preview
		// template.
		pageService.getListPage("page/list-preview-alone.ftl", queryParams, response);
	}
}
