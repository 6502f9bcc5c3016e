/*
 * Holds one function's generated-code settings as the object form of CodeFunction content: maps of
 * property, list, form and button settings keyed by table column name, plus list, form and tree
 * options. Jackson reads and writes it through the getters and setters. setFunction and setFunId
 * push one funId into the nested items through resetFunId.
 */
package com.garvalio.code.config.model;

import com.garvalio.code.config.domain.CodeFunction;
import com.garvalio.framework.annotation.PropertyDesc;
import com.garvalio.framework.util.PlatformTools;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.Column;

public class Config implements Serializable {

	private static final long serialVersionUID = -4763954565338117514L;

	/**
	 * Starts with a value from PlatformTools.getID(); JSON that carries an id replaces it through
	 * setId.
	 */
	private String id = PlatformTools.getID();

	private String funId;

	@PropertyDesc("代码模板，id")
	@Column(name = "template", length = 32, nullable = false)
	private String template;

	/**
	 * 字段映射列表（key为表字段名）
	 */
	private Map<String, Property> properties = new HashMap<String, Property>();

	/**
	 * 列表字段映射列表（key为表字段名）
	 */
	private Map<String, ListProperty> listProperties = new HashMap<String, ListProperty>();

	/**
	 * 列表属性
	 */
	private ListOptions listOptions = new ListOptions();

	/**
	 * 表单字段映射列表（key为表字段名）
	 */
	private Map<String, FormProperty> formProperties = new HashMap<String, FormProperty>();

	/**
	 * 表单属性
	 */
	private FormOptions formOptions = new FormOptions();

	/**
	 * 按钮列表
	 */
	private Map<String, Button> buttons = new HashMap<String, Button>();

	/**
	 * 树属性
	 */
	private TreeOptions treeOptions = new TreeOptions();
	
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * Reads funId from the function at call time, so the function's funId must already be set.
	 */
	public void setFunction(CodeFunction function){
		funId = function.getFunId();
		resetFunId();
	}
	public String getFunId() {
		return funId;
	}
	
	public void setFunId(String funId) {
		this.funId = funId;
		resetFunId();
	}
	
	/**
	 * Stamps funId on every entry of the four maps and on listOptions and formOptions; treeOptions
	 * is not touched here. The map setters do not call this, so a map replaced after setFunId
	 * keeps its entries' own funIds until the next setFunId or setFunction. Every map and both
	 * option objects must be non-null when it runs.
	 */
	private void resetFunId() {
		for(Property p : properties.values()){
			p.setFunId(funId);
		}
		
		for(FormProperty p : formProperties.values()){
			p.setFunId(funId);
		}
		
		for(ListProperty p : listProperties.values()){
			p.setFunId(funId);
		}
		
		for(Button b : buttons.values()){
			b.setFunId(funId);
		}
		listOptions.setFunId(funId);
		formOptions.setFunId(funId);
	}
	
	public Map<String, Property> getProperties() {
		return properties;
	}

	public void setProperties(Map<String, Property> properties) {
		this.properties = properties;
	}

	public Map<String, ListProperty> getListProperties() {
		return listProperties;
	}

	public void setListProperties(Map<String, ListProperty> listProperties) {
		this.listProperties = listProperties;
	}

	public Map<String, FormProperty> getFormProperties() {
		return formProperties;
	}

	public void setFormProperties(Map<String, FormProperty> formProperties) {
		this.formProperties = formProperties;
	}

	public ListOptions getListOptions() {
		return listOptions;
	}

	public void setListOptions(ListOptions listOptions) {
		this.listOptions = listOptions;
	}

	public FormOptions getFormOptions() {
		return formOptions;
	}

	public void setFormOptions(FormOptions formOptions) {
		this.formOptions = formOptions;
	}

	public Map<String, Button> getButtons() {
		return buttons;
	}

	public void setButtons(Map<String, Button> buttons) {
		this.buttons = buttons;
	}

	public TreeOptions getTreeOptions() {
		return treeOptions;
	}

	public void setTreeOptions(TreeOptions treeOptions) {
		this.treeOptions = treeOptions;
	}

}
