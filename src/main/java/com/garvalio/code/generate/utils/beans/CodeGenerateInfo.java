/*
 * Carries the three values of one code generation request: the function id, the template id and a
 * description.
 */
package com.garvalio.code.generate.utils.beans;

/**
 * 代码生成信息
 */
public class CodeGenerateInfo {

	//功能id
	private String functionId;

	//模板id
	private String templateId;

	//描述
	private String desc;

	public String getFunctionId() {
		return functionId;
	}

	public void setFunctionId(String functionId) {
		this.functionId = functionId;
	}

	public String getTemplateId() {
		return templateId;
	}

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
