/*
 * Contract for deploying generated code: it takes the request parameters, request and response,
 * and returns a result map.
 */
package com.garvalio.code.deploy.service;

import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface DeployService {

	Map<String, String> deployCode(Map<String, String> param, HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException;

}
