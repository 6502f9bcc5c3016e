/*
 * Generates code from request parameters and returns a map describing the outcome.
 */
package com.garvalio.code.generate.service;

import java.util.Map;

/**
 * 代码生成配置
 */
public interface GenerateService {
	Map<String, String> generateCode(Map<String, String> param);
}
