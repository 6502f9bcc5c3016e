package com.garvalio.code.page.tree.service;

import freemarker.template.TemplateException;

import java.io.IOException;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

/**
 * Each UI theme registers an implementation under UItype plus "TreeService".
 */
public interface ITreeService {
	
	/*
	 * 预览树页
	 * @param previewTree   树模板通用路径
	 * @param queryParams   参数
	 * @param response      响应对象
	 */
	void getTreePage(String previewTree, Map<String, String> queryParams,
			HttpServletResponse response) throws IOException, TemplateException; 

}
