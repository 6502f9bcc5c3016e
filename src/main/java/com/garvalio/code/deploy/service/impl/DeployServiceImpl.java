/*
 * Triggers deployment of generated code by forwarding the current request to a plugin update
 * servlet. When the application runs from a source tree it forwards to a restart servlet instead.
 * The outcome is reported as a state/result map, judged by the response status after the forward.
 */
package com.garvalio.code.deploy.service.impl;

import com.garvalio.code.deploy.service.DeployService;
import com.garvalio.framework.common.Parameter;
import com.garvalio.framework.persistent.DAO;
import com.garvalio.framework.util.IoTools;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DeployServiceImpl implements DeployService {

	public static final Logger log = LoggerFactory.getLogger(DeployServiceImpl.class);

	public static final String PLUGIN_TEMPLATE_PATH = IoTools.getABSPATH() + "plugintemplate";
	/**
	 * For example, an absolute path of /proj/src/main/webapp/ gives /proj/.
	 */
	public static final String DEFAULT_PROJECT_PATH = IoTools.getABSPATH().replace("/src/main/webapp", "");

	@Autowired
	DAO<?> dao;

	public void setDao(DAO<?> dao) {
		this.dao = dao;
	}

	@Override
	public Map<String, String> deployCode(Map<String, String> param, HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		String url = setSessionid("/updatePluginServlet") + "?addPlugin=update";

		// A path containing src/main/webapp means the app runs from the source layout, so the
		// restart servlet is used.
		if (IoTools.getABSPATH().contains("src/main/webapp")) {
			url = setSessionid("/restartServlet") + "?restartServlet=true";
		}
		request.getRequestDispatcher(url).forward(request, response);

		// Only status 200 after the forward counts as success.
		if (response.getStatus() == HttpServletResponse.SC_OK) {
			return success("部署成功！");
		} else {
			return failure("部署失败！");
		}
	}

	/**
	 * With a session id such as abc in Parameter.session, /restartServlet becomes
	 * /restartServlet;jsessionid=abc, and the query string is added after it.
	 */
	private static String setSessionid(String url) {
		if (Parameter.session.get() != null) {
			return new StringBuilder(url).append(";jsessionid=").append((String) Parameter.session.get()).toString();
		}
		return url;
	}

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
