/*
 * Exposes GET /deploy, handing every query parameter as a map, plus the request and response, to
 * DeployService and returning its result map as the response body.
 */
package com.garvalio.code.deploy.controller;

import com.garvalio.code.deploy.service.DeployService;

import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController("codeDeplogy")
@RequestMapping("/deploy")
public class DeployController {

	public static final Logger log = LoggerFactory
			.getLogger(DeployController.class);

	@Autowired
	private DeployService deployService;

	/**
	 * The empty value maps this method to /deploy itself. The request and response are passed on
	 * so the service can forward them.
	 */
	@RequestMapping(value = "", method = RequestMethod.GET)
	public Map<String, String> deployCode(@RequestParam Map<String, String> param, HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		return deployService.deployCode(param, request, response);
	}

}
