/*
 * Exposes code generation over HTTP: a GET to /generate collects every query parameter into a map
 * and returns the service's state/result map as the response body.
 */
package com.garvalio.code.generate.controller;

import com.garvalio.code.generate.service.GenerateService;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 代码生成
 * 
 */
@RestController
@RequestMapping("/generate")
public class GenerateController {
	public static final Logger log = LoggerFactory.getLogger(GenerateController.class);
	@Autowired
	private GenerateService generateService;

	/**
	 * 代码生成
	 * @param param 请求参数，funId 为功能ID
	 */
	@RequestMapping(value = "", method = RequestMethod.GET)
	public Map<String, String> generateCode(@RequestParam Map<String,String> param) {
		// The map is passed on unchanged; the service reads funId from it and reports most
		// problems inside the returned map.
		return generateService.generateCode(param);

	}
}
