/*
 * Drives the code generator's HTTP endpoints end to end, using the inherited mvc client, jdbc
 * template and saveFunction helper. One test checks that the template default_1 is listed, paged
 * and served for each page type. Another follows one function through generate, compile and
 * deploy, then reads its sources back. A third edits a stored template and checks that the next
 * generation uses it. The last checks the failure messages for a missing or unknown function or
 * template. The default template endpoint is called after every test, since one test rewrites
 * default_1's service template.
 */
package com.garvalio.code.generate;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasItem;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.garvalio.code.JobTestBase;
import com.garvalio.code.common.CodeConstants;
import com.garvalio.code.config.service.IConfigService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

class GenerateJobsTest extends JobTestBase {

	/**
	 * Slash-separated path of the generated controller. It is joined to classes/ to find the
	 * compiled .class and to java/testgen/ to find the .java source.
	 */
	private static final String CONTROLLER = "com/garvalio/code/testgen/controller/TestgenController";

	@Autowired
	IConfigService configService;

	@AfterEach
	void restoreDefaultTemplate() throws Exception {
		// Runs after every test, passed or failed, and its result is not checked.
		mvc.perform(get("/codelibs/updateDefaultTemplate"));
	}

	@Test
	void defaultTemplateIsLoadedAtStartAndServed() throws Exception {
		mvc.perform(get("/codelibs/getTemplates")).andExpect(jsonPath("$[*].id").value(hasItem("default_1")));
		// Page 1 with 10 rows must reach default_1. The JsonPath filter picks that row, and
		// hasItem checks that its domain template mentions extends Domain.
		mvc.perform(get("/codelibs/page").param("page", "1").param("rows", "10"))
				.andExpect(jsonPath("$.rows[?(@.code=='default_1')].domain").value(hasItem(containsString("extends Domain"))));
		saveFunction("testtpl", "com.garvalio.code");
		mvc.perform(get("/codelibs/getTemplateContent/testtpl/list"))
				.andExpect(jsonPath("$.templateContent").value(containsString("datagrid")));
	}

	@Test
	void generateCompileDeployAndReadTheCode() throws Exception {
		saveFunction("testgen", "com.garvalio.code");
		// Each step needs the one before: compile reads what generate wrote, and the class file
		// check proves compile wrote bytecode under GENERATE_PATH/classes.
		mvc.perform(get("/generate").param("funId", "testgen")).andExpect(jsonPath("$.state").value("success"));
		mvc.perform(get("/compile").param("funId", "testgen")).andExpect(jsonPath("$.state").value("success"));
		assertTrue(new File(CodeConstants.GENERATE_PATH + "classes/" + CONTROLLER + ".class").isFile());
		// Deploy must both forward to the plug-in update servlet and report success in its JSON
		// body.
		mvc.perform(get("/deploy")).andExpect(forwardedUrl("/updatePluginServlet?addPlugin=update"))
				.andExpect(jsonPath("$.state").value("success"));
		mvc.perform(get("/config/getCodes/testgen"))
				.andExpect(jsonPath("$[?(@.codeFileName=='TestgenController.java')].codePackagePath").value(hasItem("com.garvalio.code.testgen.controller")));
		String path = CodeConstants.GENERATE_PATH + "java/testgen/" + CONTROLLER + ".java";
		// The path is sent as the raw request body. The returned content is HTML-escaped, so the
		// quotes of the mapping arrive as &quot;.
		mvc.perform(post("/config/getCodeContent").content(path))
				.andExpect(jsonPath("$.content").value(containsString("@RequestMapping(&quot;/testgen&quot;)")));
		// A path that climbs out of the generated java folder with ../ segments must give no
		// content field at all.
		mvc.perform(post("/config/getCodeContent").content(CodeConstants.GENERATE_PATH + "java/../../../../pom.xml"))
				.andExpect(jsonPath("$.content").doesNotExist());
		mvc.perform(get("/config/deploy/testgen")).andExpect(jsonPath("$.state").value("success"));
		// A response that is already committed makes deploy report failure. The service is called
		// directly because MockMvc always supplies its own uncommitted response.
		MockHttpServletResponse committed = new MockHttpServletResponse();
		committed.setCommitted(true);
		assertEquals("failure", ((Map<?, ?>) configService.deploy("testgen", new MockHttpServletRequest(), committed)).get("state"));
	}

	@Test
	void nextGenerationFollowsAnEditedTemplate() throws Exception {
		saveFunction("testedit", "com.garvalio.code");
		mvc.perform(get("/generate").param("funId", "testedit"));
		// the template's version is its update time, which the database keeps to the second
		Thread.sleep(1100);
		String id = jdbc.queryForObject("select id from t_code_template where code='default_1'", String.class);
		// Replaces only the service template. With packagePath com.garvalio.code and name
		// Testedit, it yields package com.garvalio.code.testedit.service and interface
		// TesteditService, the file read below.
		mvc.perform(post("/codelibs").param("id", id).param("templateType", "service")
				.param("source", "package ${bean.packagePath}.${bean.lowerPackageName}.service;\npublic interface ${bean.name}Service { int edited(); }\n"));
		mvc.perform(get("/generate").param("funId", "testedit"));
		File service = new File(CodeConstants.GENERATE_PATH + "java/testedit/com/garvalio/code/testedit/service/TesteditService.java");
		// The regenerated file must carry the edited method.
		assertTrue(new String(Files.readAllBytes(service.toPath()), StandardCharsets.UTF_8).contains("int edited();"));
	}

	@Test
	void generateNeedsAKnownFunId() throws Exception {
		// With no funId the answer is failure, with the message that the function id must not be
		// empty.
		mvc.perform(get("/generate")).andExpect(jsonPath("$.state").value("failure"))
				.andExpect(jsonPath("$.result").value("功能id不能为空"));
		mvc.perform(get("/generate").param("funId", "testnone")).andExpect(jsonPath("$.result").value("未找到对应的代码功能配置"));
		saveFunction("testnotpl", "com.garvalio.code");
		// Pointing the saved function at a template code that does not exist gives the message
		// that no template was found.
		jdbc.update("update t_code_function set template = 'none' where funId = 'testnotpl'");
		mvc.perform(get("/generate").param("funId", "testnotpl")).andExpect(jsonPath("$.result").value("未找到对应的代码模板"));
		// A funId holding ../ segments must make compile report failure.
		mvc.perform(get("/compile").param("funId", "../../x")).andExpect(jsonPath("$.state").value("failure"));
	}
}
