/*
 * Generates a standalone module's code in the current working directory. Settings are loaded
 * first, the package comes from pom.xml, and the scene and table come from the scene and tableName
 * properties. One generator is given the src/main/java path and creates the entity, controller and
 * service. A second generator, given only the project root, creates the controller and service
 * tests.
 */
package com.garvalio.framework.code.generation;

import com.garvalio.code.generate.utils.util.CodeGenerationUtil;
import com.garvalio.code.generate.utils.util.PomUtil;
import com.garvalio.code.generate.utils.util.PropertyUtil;

import freemarker.template.TemplateException;

import java.io.IOException;

/**
 * @ClassName: CodeGenerationMain
 * @Description: 独立模块代码生成：在工程根目录（含pom.xml）下运行，按codeConfig.properties中的表和场景生成代码
 */
public class CodeGenerationMain {

	public static void executeCodeGeneration() {
		PropertyUtil.initProperties();
		// 包名为pom.xml的groupId.artifactId
		PomUtil.init();
		String projectPath = System.getProperty("user.dir") + "/";
		String packagePath = PomUtil.getProjectPackage();
		String sceneName = PropertyUtil.getValue("scene");
		String tableName = PropertyUtil.getValue("tableName");
		try {
			// 后端代码生成到src/main/java下
			CodeGenerationUtil code = new CodeGenerationUtil();
			code.init(projectPath + "src/main/java/", packagePath, sceneName, tableName);
			code.createDomain();
			code.createController();
			code.createService();
			// 测试代码生成到src/test/java下
			CodeGenerationUtil test = new CodeGenerationUtil();
			test.init(projectPath, packagePath, sceneName, tableName);
			test.createControllerTest();
			test.createServiceTest();
		} catch (IOException | TemplateException e) {
			// IOException and TemplateException are rethrown unchecked, and no step after the
			// failing one runs.
			throw new IllegalStateException("代码生成失败", e);
		}
	}
}
