/*
 * Holds author, date and version strings as a plain mutable bean with no checks; each getter
 * returns what the matching setter last stored, or null if it was never set.
 */
package com.garvalio.code.generate.utils.beans;

/**
 * 公共注释对象
 */
public class Annotation {
	private String author;
	private String date;
	private String version;

	/*
	 * 析构方法
	 */
	public void finalize() throws Throwable {
	}

	/**
	 * 构造
	 */
	public Annotation() {
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String newVal) {
		author = newVal;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String newVal) {
		date = newVal;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String newVal) {
		version = newVal;
	}
}
