/*
 * Declares lookups of a function's list configuration and of its buttons, both by function id.
 */
package com.garvalio.code.runtime.service;

import com.garvalio.code.config.model.Button;

import java.util.Map;

public interface IRuntimeService {
	/**
	 * 获取列表结构化数据
	 * @param funId:功能ID
	 * @return 返回map，key: listOptions、listProperties
	 */
	public Map<String ,Object> getListConfig(String funId);
	/**
	 * Returns the function's button map.
	 */
	public Map<String ,Button> getButtonConfig(String funId);
}
