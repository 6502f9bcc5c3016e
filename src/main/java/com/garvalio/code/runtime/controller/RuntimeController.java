/*
 * Serves GET endpoints under /function that return a function's list configuration and its
 * buttons, both handed to the IRuntimeService bean. That bean is taken from AppContainer while the
 * controller is being built.
 */
package com.garvalio.code.runtime.controller;

import com.garvalio.code.config.model.Button;
import com.garvalio.code.runtime.service.IRuntimeService;
import com.garvalio.framework.container.AppContainer;

import java.util.Map;

import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController("codeRuntime")
@RequestMapping("/function")
public class RuntimeController {
	long elapsedTime = System.currentTimeMillis();
	/**
	 * Looked up at field initialization, so AppContainer must already hold the bean when this
	 * controller is created.
	 */
	IRuntimeService runtimeService = AppContainer.getBean(IRuntimeService.class);
	/**
	 * For example, GET /function/listConfig/abc returns the list configuration for funId "abc".
	 */
	@RequestMapping(value="/listConfig/{funId}",method=RequestMethod.GET)
	public Map<String ,Object> getListConfig(@PathVariable String funId){
		return runtimeService.getListConfig(funId);
	}
	
	@RequestMapping(value="/buttonConfig/{funId}",method=RequestMethod.GET)
	public Map<String ,Button> getButtonConfig(@PathVariable String funId){
		return runtimeService.getButtonConfig(funId);
	}

}
