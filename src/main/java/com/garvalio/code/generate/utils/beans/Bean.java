/*
 * Plain mutable holder for a name, a package path and their lower-case forms; nothing here derives
 * one value from another, so callers must set all four fields themselves and keep them consistent,
 * and each reads null until set.
 */
package com.garvalio.code.generate.utils.beans;

/**
 * 基类信息
 */
public class Bean {
	/**
	 * 名称大写
	 */
	private String name;
	/**
	 * 包名路径
	 */
	private String packagePath;
	/**
	 * 名称小写
	 */
	private String lowerName;
	private String lowerPackageName;

	/*
	 * 析构方法
	 */
	public void finalize() throws Throwable {
	}

	/**
	 * 构造
	 */
	public Bean() {
	}

	public String getName() {
		return name;
	}

	public String getPackagePath() {
		return packagePath;
	}

	public void setName(String newVal) {
		name = newVal;
	}

	public String getLowerName() {
		return lowerName;
	}

	public void setPackagePath(String newVal) {
		packagePath = newVal;
	}

	public void setLowerName(String newVal) {
		lowerName = newVal;
	}

	public String getLowerPackageName() {
		return lowerPackageName;
	}

	public void setLowerPackageName(String lowerPackageName) {
		this.lowerPackageName = lowerPackageName;
	}
}
