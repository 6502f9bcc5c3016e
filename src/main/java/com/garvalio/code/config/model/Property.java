/*
 * Describes one column of a function's table as an entity property. It records the column name,
 * description, alias, related property, Java type and its description, length, precision, not-null
 * flag and annotation. When a function is saved, these are filled from the table columns: varchar
 * becomes String, int becomes Integer, date becomes Date and datetime becomes Timestamp. A NOT
 * NULL column gets notNull set to on. ListProperty and FormProperty extend this class with page
 * settings.
 */
package com.garvalio.code.config.model;

import com.garvalio.framework.util.PlatformTools;

import java.io.Serializable;

/**
 * 实体属性配置（一个属性对应表的一个字段）
 */
public class Property implements Serializable {

	private static final long serialVersionUID = 3794261834150652815L;

	/**
	 * Each new instance takes an id from PlatformTools.getID() when it is constructed; setId can
	 * replace it.
	 */
	private String id = PlatformTools.getID();

	private String funId;

	//字段名
	private String name;

	//描述
	private String desc;

	//别名
	private String alias;

	//关联属性
	private String refProperty;

	//类型
	private String type;

	//类型描述
	private String typeDesc;

	//长度
	private int length;

	//精度
	private int precision;

	//非空 on:必填
	private String notNull;

	//注解
	private String annotation;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFunId() {
		return funId;
	}

	public void setFunId(String funId) {
		this.funId = funId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getAlias() {
		return alias;
	}

	/**
	 * When properties are saved, the alias is carried into the list and form properties of the
	 * same column.
	 */
	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getRefProperty() {
		return refProperty;
	}

	public void setRefProperty(String refProperty) {
		this.refProperty = refProperty;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTypeDesc() {
		return typeDesc;
	}

	public void setTypeDesc(String typeDesc) {
		this.typeDesc = typeDesc;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getPrecision() {
		return precision;
	}

	public void setPrecision(int precision) {
		this.precision = precision;
	}

	public String getNotNull() {
		return notNull;
	}

	public void setNotNull(String notNull) {
		this.notNull = notNull;
	}

	public String getAnnotation() {
		return annotation;
	}

	public void setAnnotation(String annotation) {
		this.annotation = annotation;
	}
}
