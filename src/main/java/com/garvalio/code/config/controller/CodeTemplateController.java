/*
 * Serves the code-template endpoints under /codelibs, and each one hands its work straight to the
 * template service. That service is looked up from the application container when the controller
 * is built. Paging, listing, saving and content lookup return what the service gives, and template
 * content is wrapped in a one-entry map. Refreshing the default templates first resets the shared
 * elapsedTime field, then runs the init routine, then reports the time taken through the
 * configured success message, so the reset must come before the init call.
 */
package com.garvalio.code.config.controller;

import com.garvalio.code.common.InitFunction;
import com.garvalio.code.config.domain.CodeTemplate;
import com.garvalio.code.config.service.ICodeTemplateService;
import com.garvalio.framework.configure.ConfigHelper;
import com.garvalio.framework.container.AppContainer;
import com.garvalio.framework.persistent.QueryResult;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * Title: CodeTemplateController.java
 * </p>
 * <p>
 * Description: 代码模板管理Controller
 * </p>
 */
@RestController
@RequestMapping("/codelibs")
public class CodeTemplateController {
	/** 开始时间 */
	long elapsedTime = System.currentTimeMillis();
	/** 代码模板业务类 */
	ICodeTemplateService templateService = AppContainer.getBean(ICodeTemplateService.class);
    /**
     * Looked up from the container once, when the controller instance is created, and used only by
     * updateDefaultTemplate.
     */
    InitFunction initFunction = AppContainer.getBean(InitFunction.class);

	/**
	 * 分页查询模板
	 * @param request 请求
	 * @return QueryResult对象
	 */
	@RequestMapping(value = "/page", method = RequestMethod.GET)
	public QueryResult<CodeTemplate> getPage(HttpServletRequest request) {
		// The service reads the paging and filter values from the raw request itself.
		return templateService.getPage(request);
	}

	/**
	 * 查询模板列表
	 * @return 模板信息
	 */
	@RequestMapping(value = "/getTemplates", method = RequestMethod.GET)
	public Object getTemplates() {
		// Returns the whole template list as the service builds it, with no paging.
		return templateService.getTemplates();
	}

	/**
	 * Restores the default templates and answers with a timed success message.
	 */
	@RequestMapping(value = "/updateDefaultTemplate", method = RequestMethod.GET)
	public Object updateDefaultTemplate(){
		// Resetting here makes success() time only this refresh; without it the figure would count
		// from construction or from the previous refresh.
		elapsedTime = System.currentTimeMillis();
		initFunction.initDefaultTemplate();
		// success() reads elapsedTime, so it must run after the init call; for example, a reset at
		// 1000 ms and a finish at 1250 ms reports 250.
		return success();
	}
	
	/**
	 * 保存模板
	 * @param id 模板id
	 * @param templateType 模板类型
	 * @param source 模板文本
	 * @throws UnsupportedEncodingException
	 */
	@RequestMapping(method = RequestMethod.POST)
	public Object saveTemplate(@RequestParam String id, @RequestParam String templateType, @RequestParam String source) 
			throws UnsupportedEncodingException {
		// All three values come from request parameters, and Spring rejects the request if any of
		// them is missing.
		templateService.saveTemplate(id, templateType, source);
		// The reply is the UTF-8 bytes of a window.close() script, so a page that posted the form
		// closes itself once the save returns.
		return closeScript();
	}
	
	/**
	 * 获取模板内容
	 * @param funId 功能id
	 * @param type 模板类型id
	 * @return 模板文本
	 */
	@RequestMapping(value = "/getTemplateContent/{funId}/{type}", method = RequestMethod.GET)
	public Map<String, String> getTemplateContent(@PathVariable String funId, @PathVariable String type) {
		String content  = templateService.getTemplateContent(funId, type);
		Map<String, String> result = new HashMap<String, String>();
		// Wrapped under the key templateContent so the client gets a JSON object rather than bare
		// text; a null content is kept as a null value.
		result.put("templateContent", content);
		return result;
	}
	
	/**
	 * 关闭当前页面
	 * @return 关闭页面的脚本
	 * @throws UnsupportedEncodingException
	 */
	private byte[] closeScript() throws UnsupportedEncodingException {
		String msg = "<script type=\"text/javascript\">window.close();</script>";
		// UTF-8 is a charset every Java platform must support, so the declared exception is not
		// expected here.
		return msg.getBytes("utf-8");
	}
	
	/**
	 * 返回成功信息
	 * @return 成功信息
	 */
	private byte[] success() {
		try {
			// The configured message is a format pattern that receives the elapsed milliseconds as
			// its one argument.
			String msg = String.format(ConfigHelper.getConfig("CONTROLLER.SUCCESS.MESSAGE"), System.currentTimeMillis() - elapsedTime);
			return msg.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Reached only when encoding fails; it returns the unformatted pattern, encoded in the
		// platform default charset.
		return ConfigHelper.getConfig("CONTROLLER.SUCCESS.MESSAGE").getBytes();
	}
}
