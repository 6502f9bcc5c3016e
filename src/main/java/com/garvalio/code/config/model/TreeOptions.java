/*
 * Holds the tree-view settings of one function: field names for node text, id, parent and
 * ordering, on/off flags stored as 1 or 0, context menu entries and a template name.
 * setTreeTemplateFile writes a non-empty uploaded template to CodeConstants.VMFILEPATH as
 * <funId>_tree.ftl and records the name in treeTemplate. Unlike the form template upload, nothing
 * is put into a cache.
 */
package com.garvalio.code.config.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garvalio.code.common.CodeConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.springframework.web.multipart.MultipartFile;

/**
 * 树属性配置说明
 */

public class TreeOptions implements Serializable {

	private static final long serialVersionUID = -7002109144522963643L;

	/**
	 * Not stamped by Config.resetFunId, so it must be set directly, and before a template upload,
	 * since it names the written file.
	 */
	private String funId;
	//生成的树名
	private String treeName;
	//节点的code
	private String treeCode;
	//文本字段名称
	private String nodeTextField;
	//id字段名称
	private String nodeIdField;
	//是否开启拖拽功能 1:开启，0 关闭
	private Integer dragFlag = 0;
	//是否使用懒加载 1:开启，0 关闭
	private Integer asyncFlag = 1;
	//是否开启复选框 1:开启，0 关闭
	private Integer checkboxFlag = 0;
	//样式
	private Integer styleType;
	//树节点点击事件
	private String nodeClickFun;
	//父id字段名称
	private String parentIdField;
	//是否开启右键功能 1:开启，0 关闭
	private Integer contextMenuFlag = 0;
	//右键功能的配置
	private List<Map<String,Object>> contextMenuList;
	//排序字段名称
	private String orderField;
	//树模板
	private String treeTemplate;
	/**
	 * Excluded from JSON so the uploaded file never ends up in CodeFunction content; only
	 * treeTemplate is stored.
	 */
	@JsonIgnore
	private MultipartFile treeTemplateFile;
	private String rootCode;//根节点code
	
	public String getFunId() {
		return funId;
	}
	public void setFunId(String funId) {
		this.funId = funId;
	}
	public String getTreeName() {
		return treeName;
	}
	public void setTreeName(String treeName) {
		this.treeName = treeName;
	}
	
	public String getTreeCode() {
		return treeCode;
	}
	public void setTreeCode(String treeCode) {
		this.treeCode = treeCode;
	}
	public String getNodeTextField() {
		return nodeTextField;
	}
	public void setNodeTextField(String nodeTextField) {
		this.nodeTextField = nodeTextField;
	}
	public String getNodeIdField() {
		return nodeIdField;
	}
	public void setNodeIdField(String nodeIdField) {
		this.nodeIdField = nodeIdField;
	}
	/**
	 * Defaults are dragFlag 0, asyncFlag 1, checkboxFlag 0 and contextMenuFlag 0, so a tree loads
	 * lazily with dragging, checkboxes and the context menu off unless set otherwise; styleType
	 * has no default and stays null.
	 */
	public Integer getDragFlag() {
		return dragFlag;
	}
	public void setDragFlag(Integer dragFlag) {
		this.dragFlag = dragFlag;
	}
	public Integer getAsyncFlag() {
		return asyncFlag;
	}
	public void setAsyncFlag(Integer asyncFlag) {
		this.asyncFlag = asyncFlag;
	}
	public Integer getCheckboxFlag() {
		return checkboxFlag;
	}
	public void setCheckboxFlag(Integer checkboxFlag) {
		this.checkboxFlag = checkboxFlag;
	}
	public Integer getStyleType() {
		return styleType;
	}
	public void setStyleType(Integer styleType) {
		this.styleType = styleType;
	}
	public String getNodeClickFun() {
		return nodeClickFun;
	}
	public void setNodeClickFun(String nodeClickFun) {
		this.nodeClickFun = nodeClickFun;
	}
	public String getParentIdField() {
		return parentIdField;
	}
	public void setParentIdField(String parentIdField) {
		this.parentIdField = parentIdField;
	}
	public Integer getContextMenuFlag() {
		return contextMenuFlag;
	}
	public void setContextMenuFlag(Integer contextMenuFlag) {
		this.contextMenuFlag = contextMenuFlag;
	}
	public List<Map<String, Object>> getContextMenuList() {
		return contextMenuList;
	}
	public void setContextMenuList(List<Map<String, Object>> contextMenuList) {
		this.contextMenuList = contextMenuList;
	}
	public MultipartFile getTreeTemplateFile() {
		return treeTemplateFile;
	}
	/**
	 * A null or empty file only replaces the field and writes nothing; funId "dept" writes
	 * dept_tree.ftl.
	 */
	public void setTreeTemplateFile(MultipartFile treeTemplateFile) {
		this.treeTemplateFile = treeTemplateFile;
		FileOutputStream fos = null;
		try {
			if(treeTemplateFile != null && treeTemplateFile.getSize() > 0){
				String templateName = funId+"_tree.ftl";
				File templateTarget = new File(CodeConstants.VMFILEPATH+templateName);
				// A name that resolves outside VMFILEPATH is refused before treeTemplate changes
				// or any file is opened.
				if(!isWithin(new File(CodeConstants.VMFILEPATH), templateTarget)){
					throw new IOException("Invalid template name: " + templateName);
				}
				// Set before writing, so a later write error still leaves treeTemplate pointing at
				// the new name.
				treeTemplate = templateName;
				fos = new FileOutputStream(templateTarget);
				fos.write(treeTemplateFile.getBytes());
			}
		} catch (IOException e) {
			// IOExceptions, including a refused name, are printed and not rethrown, so the setter
			// returns normally.
			e.printStackTrace();
		}finally {
			if(fos != null){
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Same check as in FormOptions: canonical paths resolve ".." and links, and startsWith
	 * compares whole path elements.
	 */
	private static boolean isWithin(File base, File target) throws IOException {
		return target.getCanonicalFile().toPath().startsWith(base.getCanonicalFile().toPath());
	}

	public String getTreeTemplate() {
		return treeTemplate;
	}
	public void setTreeTemplate(String treeTemplate) {
		this.treeTemplate = treeTemplate;
	}
	public String getRootCode() {
		return rootCode;
	}
	public void setRootCode(String rootCode) {
		this.rootCode = rootCode;
	}
	public String getOrderField() {
		return orderField;
	}
	public void setOrderField(String orderField) {
		this.orderField = orderField;
	}
	
}
