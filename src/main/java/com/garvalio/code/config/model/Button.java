/*
 * Holds one configured button of a function: its type, the page it sits on, its label, its
 * resource code, the id of its node in the resource tree and free-form extra configuration.
 * Buttons sort by serialNumber through compareTo. Each new instance takes a resourceId from
 * PlatformTools.getID() unless setResourceId replaces it.
 */
package com.garvalio.code.config.model;

import com.garvalio.framework.util.PlatformTools;

import java.io.Serializable;

/**
 * 按钮配置，按排序号排列
 */
public class Button implements Serializable, Comparable<Button> {

	private static final long serialVersionUID = -3170281306593564006L;

	/**
	 * Links the button to the function it belongs to by funId.
	 */
	private String funId;

	//按钮类型，如add、edit、save、cancel
	private String type;

	//所在页面，如list、form
	private String page;

	//所在页面描述
	private String pageDesc;

	private String name;

	//资源编码
	private String code;

	//资源id，关联资源树的主键
	private String resourceId = PlatformTools.getID();

	private int serialNumber;

	//扩展配置
	private String config;

	@Override
	public int compareTo(Button o) {
		// Sorts in ascending serialNumber, so 2 comes before 5. Integer.compare cannot overflow
		// the way subtraction could. Equal numbers give 0.
		return Integer.compare(serialNumber, o.serialNumber);
	}

	public String getFunId() {
		return funId;
	}

	public void setFunId(String funId) {
		this.funId = funId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getPageDesc() {
		return pageDesc;
	}

	public void setPageDesc(String pageDesc) {
		this.pageDesc = pageDesc;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getResourceId() {
		return resourceId;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	public int getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(int serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getConfig() {
		return config;
	}

	public void setConfig(String config) {
		this.config = config;
	}
}
