/*
 * Saves a function's list settings over HTTP, then calls export and the cache directly in Java
 * rather than through a request. The export checks cover which columns each call returns, and that
 * column names carrying SQL text do not change the result. The cache check removes a function,
 * registers a renamed copy and reads it back.
 */
package com.garvalio.code.persistent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.garvalio.code.JobTestBase;
import com.garvalio.code.config.CacHelper;
import com.garvalio.code.config.cache.Cache;
import com.garvalio.code.config.domain.CodeFunction;
import com.garvalio.framework.container.AppContainer;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

/** what generated code calls: function.commonDao's export, and the cache helper */
class ExportAndRegisterJobsTest extends JobTestBase {

	/**
	 * Fetches the bean by name and exports testexport with the given columns. Only the page's rows
	 * are returned, not the total.
	 */
	private List<?> export(List<String> columns) {
		CommonDao commonDao = (CommonDao) AppContainer.getBean("function.commonDao");
		Map<String, String> param = new HashMap<String, String>();
		param.put("funId", "testexport");
		return commonDao.exportData(param, columns).getRows();
	}

	@Test
	void exportSelectsTheRequestedListColumns() throws Exception {
		saveFunction("testexport", "com.garvalio.code");
		mvc.perform(post("/config/listProperty").contentType(MediaType.APPLICATION_JSON).content("["
				+ "{\"funId\":\"testexport\",\"name\":\"test_name\",\"isList\":\"on\",\"sortName\":\"on\",\"sortOrder\":\"asc\"},"
				+ "{\"funId\":\"testexport\",\"name\":\"age\",\"isList\":\"on\"},"
				+ "{\"funId\":\"testexport\",\"name\":\"birth_day\",\"isList\":\"\"}]"));
		// Requested columns win over the list flags: birth_day comes back though not listed, and
		// age is left out though listed. Underscored names return as camel-case keys, such as
		// testName.
		Map<?, ?> first = (Map<?, ?>) export(Arrays.asList("test_name", "birth_day")).get(0);
		assertEquals(Arrays.asList("alpha", "1990-01-02"), Arrays.asList(first.get("testName"), String.valueOf(first.get("birthDay"))));
		assertTrue(!first.containsKey("age"));
		// An empty request falls back to the listed columns, test_name and age.
		first = (Map<?, ?>) export(Collections.emptyList()).get(0);
		assertTrue(first.containsKey("testName") && first.containsKey("age") && !first.containsKey("birthDay"));
		// A column holding extra SQL must still give three rows, so the union text adds none.
		assertEquals(3, export(Arrays.asList("age", "1 from t_code_function union select id")).size());
		assertTrue(!((Map<?, ?>) export(Arrays.asList("age", "sleep(1)")).get(0)).containsKey("sleep(1)"));
	}

	@Test
	void registeredFunctionIsReadFromTheCache() throws Exception {
		saveFunction("testcache", "com.garvalio.code");
		CodeFunction function = Cache.getCodeFunction("testcache");
		// Removing the function first means the name read below can only come from
		// registerFunction.
		Cache.removeCodeFunction("testcache");
		function.setName("缓存");
		assertTrue(CacHelper.registerFunction(function));
		assertEquals("缓存", Cache.getCodeFunction("testcache").getName());
	}
}
