/*
 * Drives the function-configuration HTTP endpoints through MockMvc against the data prepared by
 * JobTestBase. Results are checked in the responses and also by reading back through
 * IConfigService, JdbcTemplate, the resource Client and the file system. Each test saves its own
 * function with a funId starting with test, so the base class clears it before the next test runs.
 * The cases cover saving and copying functions, the function tree, list, form, tree and button
 * settings, the generated list SQL, uploaded templates, resource registration and deletion, and
 * paged queries through CommonDao.
 */
package com.garvalio.code.config;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.not;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.garvalio.code.JobTestBase;
import com.garvalio.code.common.CodeConstants;
import com.garvalio.code.config.cache.Cache;
import com.garvalio.code.config.domain.CodeFunction;
import com.garvalio.code.config.model.Config;
import com.garvalio.code.config.model.ListProperty;
import com.garvalio.code.config.service.IConfigService;
import com.garvalio.code.persistent.CommonDao;
import com.garvalio.fresource.sdk.client.api.Client;
import com.garvalio.framework.util.IoTools;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockMultipartFile;

class ConfigJobsTest extends JobTestBase {

	/**
	 * Reads functions straight from the service, so tests can check what the HTTP calls stored,
	 * including parts the responses do not show.
	 */
	@Autowired
	IConfigService configService;

	/**
	 * The buttons option list comes from the settings. The filter picks the entry whose id is add
	 * and expects 新增 among its names.
	 */
	@Test
	void selectOptionsComeFromTheSettings() throws Exception {
		mvc.perform(get("/config/selectOptions/buttons")).andExpect(jsonPath("$[?(@.id=='add')].name").value(hasItem("新增")));
	}

	/**
	 * Saving a function over t_code_test builds one property per column. varchar maps to String,
	 * int to Integer, date to Date and datetime to Timestamp. A NOT NULL column gets on, and the
	 * column comment becomes the description.
	 */
	@Test
	void savedFunctionTakesItsPropertiesFromTheTableColumns() throws Exception {
		// A successful save answers with a message that begins with 操作成功.
		assertTrue(saveFunction("testsave", "com.garvalio.code").startsWith("操作成功"));
		mvc.perform(get("/config/testsave")).andExpect(jsonPath("$.tableName").value("t_code_test"));
		Config config = configService.getFunction("testsave").getConfig();
		assertEquals("String", config.getProperties().get("test_name").getType());
		assertEquals("on", config.getProperties().get("test_name").getNotNull());
		assertEquals("名称", config.getProperties().get("test_name").getDesc());
		assertEquals("Integer", config.getProperties().get("age").getType());
		assertEquals("Date", config.getProperties().get("birth_day").getType());
		assertEquals("Timestamp", config.getProperties().get("sign_time").getType());
		assertNull(config.getProperties().get("create_time"), "audit columns are left out");
		// The same save also puts the column into the list and form property maps.
		assertNotNull(config.getListProperties().get("age"));
		assertNotNull(config.getFormProperties().get("age"));
		// functionConfig is a second read path, and it answers with the same funId.
		mvc.perform(get("/config/functionConfig/testsave")).andExpect(jsonPath("$.funId").value("testsave"));
	}

	@Test
	void namespaceOutsideTheProductIsRefused() throws Exception {
		// A namespace outside com.garvalio is refused: the reply mentions failure and no
		// t_code_function row is written.
		assertTrue(saveFunction("testbad", "org.example").contains("failure"));
		assertEquals(0, jdbc.queryForObject("select count(*) from t_code_function where funId='testbad'", Integer.class));
	}

	@Test
	void blankOrUndefinedFunIdGivesANewFunction() throws Exception {
		// The literal undefined is treated like a missing funId. The reply has no funId, and its
		// namespace is prefilled with com.garvalio., including the trailing dot.
		mvc.perform(get("/config/undefined")).andExpect(jsonPath("$.funId").doesNotExist())
				.andExpect(jsonPath("$.namespace").value("com.garvalio."));
	}

	/**
	 * The tree loads one level per request. The top-level call shows the parent with state closed
	 * and leaves its child out, and a call with the parent's id returns the child.
	 */
	@Test
	void functionTreeListsChildrenUnderTheirParent() throws Exception {
		saveFunction("testparent", "com.garvalio.code");
		// Children point to their parent by its row id, not by its funId, so the id is read back
		// after saving.
		String parentId = configService.getFunction("testparent").getId();
		String json = "{\"funId\":\"testchild\",\"name\":\"子\",\"scene\":\"child\",\"namespace\":\"com.garvalio.code\","
				+ "\"tableName\":\"t_code_test\",\"template\":\"default_1\",\"parentId\":\"" + parentId + "\"}";
		// Posted directly rather than through saveFunction, because saveFunction always sends an
		// empty parentId.
		mvc.perform(post("/config/saveFunction").contentType(MediaType.APPLICATION_JSON).content(json));
		mvc.perform(get("/config/getFunctionsById"))
				.andExpect(jsonPath("$[0].children[?(@.attributes.funId=='testparent')].state").value(hasItem("closed")))
				.andExpect(jsonPath("$[0].children[*].attributes.funId").value(not(hasItem("testchild"))));
		mvc.perform(get("/config/getFunctionsById").param("id", parentId))
				.andExpect(jsonPath("$[0].attributes.funId").value("testchild"));
	}

	@Test
	void tablesAndFieldsOfTheDatabase() throws Exception {
		// tables lists the database tables by tableName. fields is a POST with the table name in
		// the path, and it lists that table's columns by columnName.
		mvc.perform(get("/config/tables")).andExpect(jsonPath("$[*].tableName").value(hasItem("t_code_test")));
		mvc.perform(post("/config/fields/t_code_test")).andExpect(jsonPath("$[*].columnName").value(hasItem("test_name")));
	}

	@Test
	void processListReadsTheWorkflowDefinitions() throws Exception {
		// Clears rows left by an earlier run so that the insert does not collide with existing
		// ids.
		jdbc.update("delete from act_re_procdef where key_ = 'testflow'");
		// The insert gives values by position, so it relies on act_re_procdef having exactly these
		// four columns in this order.
		jdbc.update("insert into act_re_procdef values ('testflow:1', 'testflow', '流程', 1), ('testflow:2', 'testflow', '流程', 2)");
		// Only the highest version of each process key is listed: of versions 1 and 2 of testflow,
		// 2 appears and 1 does not.
		mvc.perform(get("/config/processList")).andExpect(jsonPath("$[?(@.processKey=='testflow')].version").value(hasItem(2)))
				.andExpect(jsonPath("$[?(@.processKey=='testflow')].version").value(not(hasItem(1))));
		// Removes the rows again because the base class clears only t_code_function and
		// t_code_test, not act_re_procdef.
		jdbc.update("delete from act_re_procdef where key_ = 'testflow'");
	}

	@Test
	void copyKeepsTheConfigurationUnderANewFunId() throws Exception {
		saveFunction("testsource", "com.garvalio.code");
		// A page size of 7 differs from the default of 10, so finding 7 on the copy shows that the
		// settings were copied.
		mvc.perform(post("/config/listOption").param("funId", "testsource").param("pagesize", "7"));
		// getValidateIsExist reports whether a value is already used in the named field: true for
		// the saved source, false for the new funId.
		mvc.perform(post("/copyConfig/getValidateIsExist").param("field", "funId").param("value", "testsource"))
				.andExpect(jsonPath("$.isExist").value(true));
		mvc.perform(post("/copyConfig/getValidateIsExist").param("field", "funId").param("value", "testcopy"))
				.andExpect(jsonPath("$.isExist").value(false));
		// oFunId names the function to copy from; the other fields describe the new function.
		String json = "{\"funId\":\"testcopy\",\"oFunId\":\"testsource\",\"name\":\"复制\",\"scene\":\"copy\","
				+ "\"namespace\":\"com.garvalio.code\",\"tableName\":\"t_code_test\",\"template\":\"default_1\",\"parentId\":\"\"}";
		mvc.perform(post("/copyConfig/saveFunction").contentType(MediaType.APPLICATION_JSON).content(json));
		assertEquals(7, configService.getFunction("testcopy").getConfig().getListOptions().getPagesize());
		// Both rows remain, so copying leaves the source function in place.
		assertEquals(2, jdbc.queryForObject("select count(*) from t_code_function where funId in ('testsource','testcopy')", Integer.class));
	}

	/**
	 * Registering a function adds it and its buttons to the resource tree. Deleting the function
	 * then removes those nodes, its row and its configuration, even after its cached copy has been
	 * dropped.
	 */
	@Test
	void registeredResourcesAreDroppedWithTheFunction() throws Exception {
		saveFunction("testres", "com.garvalio.code");
		// A button with type add on page list is stored under the key add_list, which is read back
		// below.
		mvc.perform(post("/config/button").contentType(MediaType.APPLICATION_JSON)
				.content("[{\"funId\":\"testres\",\"type\":\"add\",\"page\":\"list\",\"name\":\"新增\",\"pageDesc\":\"列表\"}]"));
		mvc.perform(get("/config/registerResource/testres"));
		CodeFunction function = configService.getFunction("testres");
		String buttonId = function.getConfig().getButtons().get("add_list").getResourceId();
		// The function node points to /code/<funId>/page, and the add button on the list page
		// points to /code/<funId>/list.
		assertEquals("/code/testres/page", Client.getInstance().getResTree(function.getResourceId()).getUrl());
		assertEquals("/code/testres/list", Client.getInstance().getResTree(buttonId).getUrl());
		Cache.removeCodeFunction("testres"); // as after a restart
		// Deleting without the cached copy still removes both resource nodes, as the asserts below
		// check.
		mvc.perform(delete("/config/testres")).andExpect(status().isOk());
		assertNull(Client.getInstance().getResTree(function.getResourceId()));
		assertNull(Client.getInstance().getResTree(buttonId));
		assertEquals(0, jdbc.queryForObject("select count(*) from t_code_function where funId='testres'", Integer.class));
		// After deletion the function reads as new, with no funId.
		mvc.perform(get("/config/testres")).andExpect(jsonPath("$.funId").doesNotExist());
	}

	/**
	 * Posting properties replaces the function's property set. It also carries each property's
	 * alias into the list and form properties of the same column.
	 */
	@Test
	void propertyChangesReachTheListAndFormProperties() throws Exception {
		saveFunction("testprop", "com.garvalio.code");
		// Without a funId the endpoint returns a blank property, whose id was already assigned
		// when Property was constructed.
		mvc.perform(get("/config/property")).andExpect(jsonPath("$.id").exists());
		mvc.perform(post("/config/formProperty").contentType(MediaType.APPLICATION_JSON)
				.content("[{\"funId\":\"testprop\",\"name\":\"test_name\",\"control\":\"textbox\"}]"));
		// Only age is posted, although the saved function had a property for every table column.
		mvc.perform(post("/config/property").contentType(MediaType.APPLICATION_JSON)
				.content("[{\"funId\":\"testprop\",\"name\":\"age\",\"alias\":\"years\",\"type\":\"Integer\"}]"))
				.andExpect(status().isOk());
		// A total of 1 shows that the posted list replaced the earlier properties rather than
		// merging with them.
		mvc.perform(get("/config/properties/testprop")).andExpect(jsonPath("$.total").value(1));
		// The list properties are replaced the same way: one row, age, with alias years.
		mvc.perform(get("/config/listProperties/testprop")).andExpect(jsonPath("$.rows[0].alias").value("years"))
				.andExpect(jsonPath("$.total").value(1));
		mvc.perform(get("/config/formProperties/testprop")).andExpect(jsonPath("$.rows[0].alias").value("years"));
	}

	/**
	 * List properties, list options and the list SQL are stored per function. The SQL is generated
	 * from the list properties until a custom one is saved.
	 */
	@Test
	void listSettingsAndSql() throws Exception {
		saveFunction("testlist", "com.garvalio.code");
		// test_name is shown and sorted in descending order. age has an empty isList, so it is
		// stored but not shown.
		mvc.perform(post("/config/listProperty").contentType(MediaType.APPLICATION_JSON)
				.content("[{\"funId\":\"testlist\",\"name\":\"test_name\",\"isList\":\"on\",\"sortName\":\"on\",\"sortOrder\":\"desc\"},"
						+ "{\"funId\":\"testlist\",\"name\":\"age\",\"isList\":\"\"}]"));
		// Both entries are kept, including the hidden one.
		mvc.perform(get("/config/listProperties/testlist")).andExpect(jsonPath("$.total").value(2));
		// List options are posted as form parameters, not JSON. lock arrives as text and reads
		// back as the number 1.
		mvc.perform(post("/config/listOption").param("funId", "testlist").param("selectrow", "single").param("lock", "1"));
		mvc.perform(get("/config/listOption/testlist")).andExpect(jsonPath("$.selectrow").value("single"))
				.andExpect(jsonPath("$.lock").value(1));
		// Traced: the table t_code_test gives the alias tcodetest_, and the column test_name is
		// selected as testName. sortName on with desc adds ORDER BY test_name desc. age is absent
		// because its isList is not on.
		mvc.perform(get("/config/sql/testlist"))
				.andExpect(jsonPath("$.sql").value(containsString("tcodetest_.test_name as testName")))
				.andExpect(jsonPath("$.sql").value(containsString("ORDER BY test_name desc")))
				.andExpect(jsonPath("$.sql").value(not(containsString("age"))));
		// A posted SQL is returned exactly as saved, in place of the generated one.
		mvc.perform(post("/config/sql/testlist").param("sql", "select id from t_code_test"));
		mvc.perform(get("/config/sql/testlist")).andExpect(jsonPath("$.sql").value("select id from t_code_test"));
	}

	/**
	 * An uploaded form template is saved under a name built from the funId, not under the upload's
	 * own file name.
	 */
	@Test
	void formSettingsKeepTheUploadedTemplate() throws Exception {
		saveFunction("testform", "com.garvalio.code");
		mvc.perform(post("/config/formProperty").contentType(MediaType.APPLICATION_JSON)
				.content("[{\"funId\":\"testform\",\"name\":\"test_name\",\"control\":\"textbox\"}]"));
		mvc.perform(get("/config/formProperties/testform")).andExpect(jsonPath("$.rows[0].control").value("textbox"));
		// The file part must be named formtemplateFile. Its name f.ftl is discarded, and the
		// content is stored as testform_form.ftl.
		mvc.perform(multipart("/config/formOption").file(new MockMultipartFile("formtemplateFile", "f.ftl", "text/plain", "<p>${funId}</p>".getBytes()))
				.param("funId", "testform").param("pk", "id"));
		mvc.perform(get("/config/formOption/testform")).andExpect(jsonPath("$.formTemplate").value("testform_form.ftl"))
				.andExpect(jsonPath("$.pk").value("id"));
		// The form template lands in plugins/code/templates under IoTools.getABSPATH().
		assertTrue(new File(IoTools.getABSPATH() + "plugins/code/templates/testform_form.ftl").isFile());
	}

	/**
	 * Tree settings work like form settings: the treeTemplateFile upload is stored as
	 * <funId>_tree.ftl under CodeConstants.VMFILEPATH, and nodeTextField is kept.
	 */
	@Test
	void treeSettingsKeepTheUploadedTemplate() throws Exception {
		saveFunction("testtree", "com.garvalio.code");
		mvc.perform(multipart("/config/treeOptions").file(new MockMultipartFile("treeTemplateFile", "t.ftl", "text/plain", "<ul></ul>".getBytes()))
				.param("funId", "testtree").param("nodeTextField", "test_name"));
		mvc.perform(get("/config/treeOptions/testtree")).andExpect(jsonPath("$.treeTemplate").value("testtree_tree.ftl"))
				.andExpect(jsonPath("$.nodeTextField").value("test_name"));
		assertTrue(new File(CodeConstants.VMFILEPATH + "testtree_tree.ftl").isFile());
	}

	/**
	 * Buttons are keyed by type and page, and the runtime endpoints under /function serve the
	 * saved configuration.
	 */
	@Test
	void buttonsAndRuntimeConfig() throws Exception {
		saveFunction("testbtn", "com.garvalio.code");
		// Two identical add buttons on the list page and one save button on the form page are
		// posted.
		mvc.perform(post("/config/button").contentType(MediaType.APPLICATION_JSON)
				.content("[{\"funId\":\"testbtn\",\"type\":\"add\",\"page\":\"list\"},{\"funId\":\"testbtn\",\"type\":\"add\",\"page\":\"list\"},"
						+ "{\"funId\":\"testbtn\",\"type\":\"save\",\"page\":\"form\"}]"));
		// A total of 2 shows that the duplicate add_list collapses into a single entry.
		mvc.perform(get("/config/buttons/testbtn")).andExpect(jsonPath("$.total").value(2));
		// The runtime button map is keyed as type_page, so the save button on the form page is
		// save_form.
		mvc.perform(get("/function/buttonConfig/testbtn")).andExpect(jsonPath("$.save_form.page").value("form"));
		// listProperties is keyed by column name and already holds age from the save. listOptions
		// reports the default page size of 10.
		mvc.perform(get("/function/listConfig/testbtn")).andExpect(jsonPath("$.listProperties.age.name").value("age"))
				.andExpect(jsonPath("$.listOptions.pagesize").value(10));
	}

	/**
	 * getPage builds a paged query from the function's list properties and the request parameters,
	 * and applies each column's queryType to the matching parameter.
	 */
	@Test
	void commonDaoPagesTheListWithItsConditions(@Autowired CommonDao commonDao) throws Exception {
		saveFunction("testpage", "com.garvalio.code");
		// test_name is matched with like and age with >=. birth_day and sign_time carry
		// refProperty values, and the page must still be built with them in place.
		mvc.perform(post("/config/listProperty").contentType(MediaType.APPLICATION_JSON)
				.content("[{\"funId\":\"testpage\",\"name\":\"test_name\",\"isList\":\"on\",\"queryType\":\"like\"},"
						+ "{\"funId\":\"testpage\",\"name\":\"age\",\"isList\":\"on\",\"queryType\":\">=\"},"
						+ "{\"funId\":\"testpage\",\"name\":\"birth_day\",\"isList\":\"on\",\"refProperty\":\"id:t_code_function:name:id\"},"
						+ "{\"funId\":\"testpage\",\"name\":\"sign_time\",\"isList\":\"on\",\"refProperty\":\"id:t_code_template:name:id:(1=1)\"}]"));
		// Parameters are keyed by column name and funId selects the configuration; birth_day and
		// sign_time get no value.
		Map<String, String> param = new HashMap<String, String>();
		param.put("funId", "testpage");
		param.put("test_name", "alpha");
		param.put("age", "26");
		// Traced on the base rows: like alpha matches alpha (30) and alphabet (25) but not beta
		// (40), and age >= 26 then keeps only alpha, so the total is 1.
		assertEquals(1, commonDao.getPage(param).getTotal());
		// Rows come back keyed by the camel-case names, so test_name is read as testName.
		assertEquals("alpha", ((Map<?, ?>) commonDao.getPage(param).getRows().get(0)).get("testName"));
		param.put("test_name", "x' or '1'='1");
		// A value holding quotes matches nothing, so it is compared as text and does not change
		// the condition.
		assertEquals(0, commonDao.getPage(param).getTotal(), "a quote stays inside the value");
		ListProperty age = configService.getFunction("testpage").getConfig().getListProperties().get("age");
		// A one-word column keeps its name in camel form.
		assertEquals("age", age.getCamelName());
	}
}
