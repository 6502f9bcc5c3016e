/*
 * Starts the standalone generator in a child JVM inside a temporary project and checks the sources
 * it writes. generate prepares the project's pom.xml and a settings folder, then returns the
 * process exit code, where 0 means success. One test compiles all six written sources against the
 * test class path. Another checks that PomUtil takes the groupId from the parent element. The last
 * expects a non-zero exit for an unknown table.
 */
package com.garvalio.framework.code.generation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garvalio.code.JobTestBase;
import com.garvalio.code.generate.utils.util.PomUtil;
import com.garvalio.framework.util.IoTools;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** runs com.garvalio.CodeGeneration as a user does: in a project folder holding a pom.xml */
class CodeGenerationMainTest extends JobTestBase {

	private int generate(Path project, String table) throws Exception {
		// groupId com.garvalio and artifactId demo give the package com.garvalio.demo seen in the
		// expected paths.
		Files.write(project.resolve("pom.xml"), "<project><groupId>com.garvalio</groupId><artifactId>demo</artifactId></project>".getBytes());
		Path settings = Files.createDirectories(project.resolve("settings"));
		// Copies codeConfig.properties from the compiled classes path and appends tableName and
		// scene. When Properties loads a key twice, the later line wins.
		String config = new String(Files.readAllBytes(new File(IoTools.getClassesPath() + "codeConfig.properties").toPath()), StandardCharsets.UTF_8);
		Files.write(settings.resolve("codeConfig.properties"),
				(config + "\ntableName=" + table + "\nscene=codeTest\n").getBytes(StandardCharsets.UTF_8));
		// settings comes first on the child's class path, so a class path lookup of
		// codeConfig.properties finds this copy ahead of the original. The working directory is
		// the project folder holding the pom.xml.
		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				settings + File.pathSeparator + System.getProperty("java.class.path"), "-Dwebapp.root=" + IoTools.getABSPATH(), "com.garvalio.CodeGeneration")
				.directory(project.toFile()).inheritIO().start();
		return process.waitFor();
	}

	@Test
	void writesTheLayersAndTheirTestsAndTheyCompile(@TempDir Path project) throws Exception {
		// Table t_code_test with scene codeTest yields the package segment codetest and the class
		// prefix CodeTest under com.garvalio.demo.
		assertEquals(0, generate(project, "t_code_test"));
		List<String> sources;
		try (Stream<Path> files = Files.walk(project.resolve("src"))) {
			// Sorting makes the comparison independent of walk order; the expected list is already
			// sorted.
			sources = files.filter(f -> f.toString().endsWith(".java")).map(Path::toString).sorted().collect(Collectors.toList());
		}
		String base = project.resolve("src") + "/";
		assertEquals(Stream.of("main/java/com/garvalio/demo/codetest/controller/CodeTestController.java",
				"main/java/com/garvalio/demo/codetest/domain/CodeTest.java",
				"main/java/com/garvalio/demo/codetest/service/CodeTestService.java",
				"main/java/com/garvalio/demo/codetest/service/impl/CodeTestServiceImpl.java",
				"test/java/com/garvalio/demo/codetest/controller/CodeTestControllerTest.java",
				"test/java/com/garvalio/demo/codetest/service/CodeTestServiceTest.java").map(f -> base + f).collect(Collectors.toList()), sources);
		String domain = new String(Files.readAllBytes(project.resolve("src/main/java/com/garvalio/demo/codetest/domain/CodeTest.java")), StandardCharsets.UTF_8);
		// age maps to Integer, sign_time to a Timestamp named signTime, and the class comment
		// carries 测试.
		assertTrue(domain.contains("private Integer age;") && domain.contains("private Timestamp signTime;") && domain.contains("* 测试"));
		// Inserting at fixed positions builds the javac arguments. add(0,"-d") and add(1,classes)
		// start the list with -d classes. add(0,"-cp") and add(1,path) then give -cp path -d
		// classes, followed by the sources.
		sources.add(0, "-d");
		sources.add(1, Files.createDirectories(project.resolve("classes")).toString());
		sources.add(0, "-cp");
		sources.add(1, System.getProperty("java.class.path"));
		// With null streams run uses the standard ones; it returns 0 when every source compiles.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, sources.toArray(new String[0])));
	}

	@Test
	void theGroupIdMayComeFromTheParent(@TempDir Path project) throws Exception {
		// Only the parent holds a groupId, so com.garvalio and artifactId shop must join into
		// com.garvalio.shop.
		Files.write(project.resolve("pom.xml"), "<project><parent><groupId>com.garvalio</groupId></parent><artifactId>shop</artifactId></project>".getBytes());
		String dir = System.getProperty("user.dir");
		// user.dir points PomUtil.init at the temporary project and is restored in finally even if
		// init throws.
		System.setProperty("user.dir", project.toString());
		try {
			PomUtil.init();
		} finally {
			System.setProperty("user.dir", dir);
		}
		assertEquals("com.garvalio.shop", PomUtil.getProjectPackage());
	}

	@Test
	void anUnknownTableStopsTheGeneration(@TempDir Path project) throws Exception {
		// The generator must exit non-zero when the table does not exist.
		assertNotEquals(0, generate(project, "t_code_missing"));
	}
}
