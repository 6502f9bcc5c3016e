/*
 * Starts the standalone code generation run by passing control straight to
 * CodeGenerationMain.executeCodeGeneration.
 */
package com.garvalio;

import com.garvalio.framework.code.generation.CodeGenerationMain;

/**
 * @ClassName: CodeGeneration
 * @Description: 独立模块代码生成服务工程入口
 */
public class CodeGeneration {
	public static void main(String[] args) {
		CodeGenerationMain.executeCodeGeneration();
	}
}
