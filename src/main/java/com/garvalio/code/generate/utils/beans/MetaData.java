/*
 * Carries one column's details for code generation: table name and comment, column name, Java
 * property names and type, nullability, length, comment, a test-value expression and an optional
 * import. It is mutable with no validation; every string starts null and both flags false until a
 * setter runs.
 */
package com.garvalio.code.generate.utils.beans;

import java.util.Random;

/**
 * 数据字段对象
 */
public class MetaData {
	private String tableName;
	private String tableComment;
	private String columnName;
	private String propertyType;//类型
	private String propertyName;//属性名
	private String upperPropertyName; //属性首字母大写
	private boolean isPk;
	private boolean isNull;
	/**
	 * Kept as text; DBContext stores the JDBC column size here, for example "255".
	 */
	private String length;
	private String comment;
	private String annotation;
	/**
	 * Holds Java source text rather than a value, such as new Date() or a quoted string literal.
	 */
	private String testValue; //测试值
	/**
	 * DBContext leaves this null except on the first column of each date SQL type within a table.
	 */
	private String importPackage; //引入包
	/**
	 * Each instance draws its own random value; multiplying by 10 wraps on long overflow, so the
	 * result may have either sign.
	 */
	private long serialVersionUID = new Random().nextLong() * 10; //uid

	/*
	 * 析构方法
	 */
	public void finalize() throws Throwable {
	}

	/**
	 * 构造
	 */
	public MetaData() {
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String newVal) {
		columnName = newVal;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public void setPropertyName(String newVal) {
		propertyName = newVal;
	}

	public String getPropertyType() {
		return propertyType;
	}

	public void setPropertyType(String newVal) {
		propertyType = newVal;
	}

	public boolean isPk() {
		return isPk;
	}

	public void setPk(boolean newVal) {
		isPk = newVal;
	}

	public boolean isNull() {
		return isNull;
	}

	public void setNull(boolean newVal) {
		isNull = newVal;
	}

	public String getLength() {
		return length;
	}

	public void setLength(String newVal) {
		length = newVal;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String newVal) {
		comment = newVal;
	}

	public String getAnnotation() {
		return annotation;
	}

	public void setAnnotation(String annotation) {
		this.annotation = annotation;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getUpperPropertyName() {
		return upperPropertyName;
	}

	public void setUpperPropertyName(String upperPropertyName) {
		this.upperPropertyName = upperPropertyName;
	}

	public String getTestValue() {
		return testValue;
	}

	public void setTestValue(String testValue) {
		this.testValue = testValue;
	}

	public String getImportPackage() {
		return importPackage;
	}

	public void setImportPackage(String importPackage) {
		this.importPackage = importPackage;
	}

	public long getSerialVersionUID() {
		return serialVersionUID;
	}

	public void setSerialVersionUID(long serialVersionUID) {
		this.serialVersionUID = serialVersionUID;
	}

	public String getTableComment() {
		return tableComment;
	}

	public void setTableComment(String tableComment) {
		this.tableComment = tableComment;
	}
}
