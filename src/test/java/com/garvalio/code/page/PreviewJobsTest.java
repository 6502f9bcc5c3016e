/*
 * Renders the list, form and tree previews and the FreeMarker component views for functions saved
 * through saveFunction, then matches the produced HTML or model. listSettings posts the shared
 * column, form field and button settings. Each test then adds its own options or an uploaded
 * template before asking for a preview. An uploaded template is expected to replace the built-in
 * one in the next preview of that function. The last test captures what TemplateUtil.main prints.
 */
package com.garvalio.code.page;

import static org.hamcrest.Matchers.allOf;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.not;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.garvalio.code.JobTestBase;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.ResultMatcher;
import org.springframework.web.servlet.view.freemarker.FreeMarkerConfigurer;

class PreviewJobsTest extends JobTestBase {

	/**
	 * Matches the whole response body as one string, so containsString checks fragments anywhere
	 * in the rendered page.
	 */
	private static ResultMatcher page(org.hamcrest.Matcher<String> matcher) {
		return content().string(matcher);
	}

	/**
	 * The dataSource fields are JSON strings holding either a JSON object of value-to-label pairs,
	 * such as a to 甲 and b to 乙, or an SQL query whose value and name columns become options. The
	 * escaped \\\" in Java becomes \" in the JSON. age and birth_day share the merged header 信息.
	 */
	private void listSettings(String funId) throws Exception {
		mvc.perform(post("/config/listProperty").contentType(MediaType.APPLICATION_JSON).content("["
				+ "{\"funId\":\"" + funId + "\",\"name\":\"test_name\",\"desc\":\"名称\",\"isList\":\"on\",\"isQuery\":\"on\",\"serialNumber\":1,\"dataSource\":\"{\\\"a\\\":\\\"甲\\\",\\\"b\\\":\\\"乙\\\"}\"},"
				+ "{\"funId\":\"" + funId + "\",\"name\":\"age\",\"desc\":\"年龄\",\"isList\":\"on\",\"tableHeadMerge\":\"信息\",\"serialNumber\":2,\"dataSource\":\"select age as value, test_name as name from t_code_test\"},"
				+ "{\"funId\":\"" + funId + "\",\"name\":\"birth_day\",\"desc\":\"生日\",\"isList\":\"on\",\"tableHeadMerge\":\"信息\",\"serialNumber\":3},"
				+ "{\"funId\":\"" + funId + "\",\"name\":\"sign_time\",\"desc\":\"签到\",\"isList\":\"on\",\"serialNumber\":4,\"dataSource\":\"{\\\"x\\\":\\\"X\\\",\\\"y\\\":\\\"Y\\\"}\"}]"));
		// test_name is a required combobox defaulting to b. age is a combobox that can be inserted
		// and updated. sign_time is a checkbox group whose default x_y is expected to check both x
		// and y.
		mvc.perform(post("/config/formProperty").contentType(MediaType.APPLICATION_JSON).content("["
				+ "{\"funId\":\"" + funId + "\",\"name\":\"test_name\",\"desc\":\"名称\",\"control\":\"combobox\",\"insertable\":\"on\",\"required\":\"on\",\"defaultValue\":\"b\"},"
				+ "{\"funId\":\"" + funId + "\",\"name\":\"age\",\"desc\":\"年龄\",\"control\":\"combobox\",\"insertable\":\"on\",\"updatable\":\"on\"},"
				+ "{\"funId\":\"" + funId + "\",\"name\":\"sign_time\",\"desc\":\"签到\",\"control\":\"checkbox\",\"insertable\":\"on\",\"defaultValue\":\"x_y\"}]"));
		// add has no name and is expected to render as 新增, while export shows its given name 导出表格.
		mvc.perform(post("/config/button").contentType(MediaType.APPLICATION_JSON).content("["
				+ "{\"funId\":\"" + funId + "\",\"type\":\"add\",\"page\":\"list\",\"serialNumber\":2},"
				+ "{\"funId\":\"" + funId + "\",\"type\":\"export\",\"page\":\"list\",\"name\":\"导出表格\",\"serialNumber\":1},"
				+ "{\"funId\":\"" + funId + "\",\"type\":\"save\",\"page\":\"form\",\"name\":\"保存\"}]"));
	}

	@Test
	void listPreviewShowsQueryButtonsAndColumns() throws Exception {
		saveFunction("testlistpage", "com.garvalio.code");
		listSettings("testlistpage");
		mvc.perform(post("/config/listOption").param("funId", "testlistpage").param("selectrow", "multiple").param("lock", "1").param("pagesize", "5"));
		// singleSelect false follows from multiple selection, and frozenColumns from lock 1.
		// pageList steps by the page size 5 up to 25. The query input appears because test_name is
		// marked isQuery. The preview is a fragment without <html>.
		mvc.perform(get("/page/preview/list/easyui").param("funId", "testlistpage")).andExpect(page(allOf(
				containsString("<label>名称</label> <input class=\"query\" name=\"test_name\">"),
				containsString("导出表格</a>"), containsString(">新增</a>"),
				containsString("singleSelect: false"), containsString("pageList: [5,10,15,20,25]"),
				containsString("frozenColumns: [[{"), containsString("\"checkbox\":true"), containsString("/testlistpage/page"),
				not(containsString("<html>")))));
		// The alone variant wraps the same grid in a full page whose grid id is grid_testlistpage.
		mvc.perform(get("/page/preview/alone/list/easyui").param("funId", "testlistpage"))
				.andExpect(page(allOf(containsString("<html>"), containsString("grid_testlistpage"))));
	}

	@Test
	void formPreviewFillsControlsForTheAction() throws Exception {
		saveFunction("testformpage", "com.garvalio.code");
		listSettings("testformpage");
		// For add, the default b selects the 乙 option. The SQL source turns a t_code_test row with
		// age 30 and name alpha into an option. Both x and y start checked, and the required
		// field's label gets an asterisk.
		mvc.perform(get("/form/preview/form/easyui").param("funId", "testformpage").param("action", "add")).andExpect(page(allOf(
				containsString("<option value=\"b\" selected>乙</option>"),
				containsString("<option value=\"30\">alpha</option>"),
				containsString("value=\"x\" checked>X"), containsString("value=\"y\" checked>Y"),
				containsString("名称 *"), containsString("保存</a>"))));
		// For edit only updatable fields appear: age is updatable, test_name is not.
		mvc.perform(get("/form/preview/form/easyui").param("funId", "testformpage").param("action", "edit"))
				.andExpect(page(allOf(containsString("name=\"age\""), not(containsString("name=\"test_name\"")))));
		// The upload goes in as the formtemplateFile part. It holds ${funId}, which the next
		// preview fills with testformpage even with no action given.
		mvc.perform(multipart("/config/formOption").file(new MockMultipartFile("formtemplateFile", "f.ftl", "text/plain",
				"<p>自定义${funId}</p>".getBytes(StandardCharsets.UTF_8))).param("funId", "testformpage"));
		mvc.perform(get("/form/preview/form/easyui").param("funId", "testformpage")).andExpect(page(containsString("<p>自定义testformpage</p>")));
	}

	@Test
	void treePreviewUsesTheTreeSettingsOrTheUploadedTemplate() throws Exception {
		saveFunction("testtreepage", "com.garvalio.code");
		// dragFlag 1 is expected to give dnd: true. nodeTextField names the row field shown as
		// node text.
		mvc.perform(post("/config/treeOptions").param("funId", "testtreepage").param("treeName", "测试树")
				.param("nodeTextField", "test_name").param("dragFlag", "1"));
		mvc.perform(get("/page/preview/tree/easyui").param("funId", "testtreepage")).andExpect(page(allOf(
				containsString("<h3>测试树</h3>"), containsString("row['test_name']"), containsString("dnd: true"),
				containsString("testtreepage/list"), containsString("testtreepage/updateNode"))));
		// Posting the tree options again with a treeTemplateFile part must make the uploaded
		// template render, with treeName now 自定义.
		mvc.perform(multipart("/config/treeOptions").file(new MockMultipartFile("treeTemplateFile", "t.ftl", "text/plain",
				"<ul>${treeName}</ul>".getBytes(StandardCharsets.UTF_8))).param("funId", "testtreepage").param("treeName", "自定义"));
		mvc.perform(get("/page/preview/tree/easyui").param("funId", "testtreepage")).andExpect(page(containsString("<ul>自定义</ul>")));
	}

	@Test
	void freemarkerViews(@Autowired FreeMarkerConfigurer configurer) throws Exception {
		mvc.perform(get("/component/testftl/1")).andExpect(status().isOk()).andExpect(model().attribute("title", "Spring MVC And Freemarker"));
		assertTrue(configurer.getConfiguration().getAutoIncludes().isEmpty(), "other views include nothing");
		saveFunction("testgrid", "com.garvalio.code");
		listSettings("testgrid");
		// Here selectrow no and lock 0 give one locked property, while lock 2 below gives none.
		// The two columns under 信息 form secondListProperties.
		mvc.perform(post("/config/listOption").param("funId", "testgrid").param("selectrow", "no").param("lock", "0"));
		mvc.perform(get("/component/suEasyuiGrid/testgrid")).andExpect(model().attribute("sceneName", "testgrid"))
				.andExpect(model().attribute("lockProperties", org.hamcrest.Matchers.hasSize(1)))
				.andExpect(model().attribute("secondListProperties", org.hamcrest.Matchers.hasSize(2)));
		mvc.perform(post("/config/listOption").param("funId", "testgrid").param("lock", "2"));
		// The merged columns age and birth_day must render as one header cell spanning 2 columns.
		mvc.perform(get("/component/suEasyuiGrid/testgrid")).andExpect(model().attribute("lockProperties", org.hamcrest.Matchers.hasSize(0)))
				.andExpect(page(allOf(containsString("<th colspan=\"2\">信息</th>"), containsString("checkbox:true"))));
	}

	@Test
	void templateUtilMainRendersAWithB() throws Exception {
		// System.out is swapped for a UTF-8 buffer so the output of main can be read. The finally
		// block puts the original stream back even if main throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			TemplateUtil.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// The output must hold both the first rendered template, with static path /, and the text
		// of b.ftl.
		assertTrue(printed.toString("UTF-8").contains("hello freemarker, static: /"));
		assertTrue(printed.toString("UTF-8").contains("this is b.ftl"));
	}
}
