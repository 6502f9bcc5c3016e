/*
 * Gives services a helper that wraps rows in the total-and-rows map that an EasyUI grid reads.
 */
package com.garvalio.code.config.service;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 服务基类
 */
public class ServiceEnhance {

	/**
	 * 转换为EasyUI表格数据格式：{total, rows}
	 */
	protected Map<String, Object> list2ResultEasyUi(Map<?, ?> map) {
		// Copies the map's values into a new list, so the rows follow the map's iteration order; a
		// null map throws.
		return list2ResultEasyUi(new ArrayList<Object>(map.values()));
	}

	protected Map<String, Object> list2ResultEasyUi(Collection<?> list) {
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("total", list.size());
		result.put("rows", list);
		return result;
	}
}
