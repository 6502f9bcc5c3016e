/*
 * Handles GET /form/preview/form/{UItype} by picking the form service bean that matches UItype and
 * letting it render the form preview straight into the response.
 */
package com.garvalio.code.page.form.controller;

import com.garvalio.code.page.form.service.IFormService;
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

@RestController("codeForm")
@RequestMapping("/form")
public class FormController {
	
	@RequestMapping(value = "/preview/form/{UItype}", method = RequestMethod.GET)
	public void list(@PathVariable String UItype, @RequestParam Map<String, String> queryParams
			, HttpServletResponse response) throws IOException, TemplateException {
		// The lookup is by exact bean name: UItype "abc" requires a bean named "abcFormService",
		// and that bean must implement IFormService for the cast to work.
		IFormService formService = (IFormService) AppContainer.getBean(UItype + "FormService");
		formService.getListForm(queryParams, response);
	}
	 
}
