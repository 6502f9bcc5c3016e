/*
 * Persists one code-generation function as a row of t_code_function, which any subclasses share
 * under SINGLE_TABLE inheritance, and keeps its JSON configuration in two linked forms: the
 * content column text and a transient Config object. The static Jackson mapper converts between
 * them: setContent and getConfig parse content into config, while setConfig and updateContent
 * serialize config back into content. After parsing, config.setFunction(this) copies funId into
 * the config's nested items, so funId should be set before content or config is touched.
 * getResourceCode derives its value from funId rather than the resourceCode field.
 */
package com.garvalio.code.config.domain;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garvalio.code.config.model.Config;
import com.garvalio.framework.annotation.PropertyDesc;
import com.garvalio.framework.persistent.entity.Domain;
import com.garvalio.framework.util.PlatformTools;

import java.io.IOException;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity(name = "CodeFunction")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@Table(name = "t_code_function")
public class CodeFunction extends Domain {

	private static final long serialVersionUID = -8719956907867165435L;

	/**
	 * Shared by every instance; with FAIL_ON_UNKNOWN_PROPERTIES off, JSON keys that Config has no
	 * property for are ignored rather than failing the read.
	 */
	private static ObjectMapper mapper = new ObjectMapper();
	static{
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	}

	/**
	 * 场景
	 */
	@PropertyDesc("场景")
	@Column(name = "scene", length = 100, nullable = false)
	private String scene;

	/**
	 * 代码产生的名称空间
	 */
	@PropertyDesc("名称空间")
	@Column(name = "namespace", length = 100, nullable = false)
	private String namespace = "com.garvalio.";
	/**
	 * 功能的唯一标识
	 */
	@PropertyDesc("功能编号")
	@Column(name = "funId", length = 100, unique = true, nullable = false)
	private String funId;

	/**
	 * 修改前的funid
	 */
	@Transient
	private String oFunId;

	/**
	 * 功能的名字
	 */
	@PropertyDesc("功能名称")
	@Column(name = "name", length = 100, nullable = false)
	private String name;

	/**
	 * 功能配置（json格式）
	 */
	@PropertyDesc("功能内容，json格式的配置，对应config属性")
	@Column(name = "content", length = 16777000, nullable = true)
	private String content;
	
	/**
	 * Parsed form of content; being transient, it starts out null and is rebuilt lazily by
	 * getConfig.
	 */
	@Transient
	private Config config;

	/**
	 * 父功能id
	 */
	@PropertyDesc("父功能名称")
	@Column(name = "parent_id", length = 32, nullable = false)
	private String parentId;
	
	/**
	 * 父功能名称
	 */
	@Transient
	private String parentText;

	/**
	 * 功能对应的表名
	 */
	@PropertyDesc("实体名称")
	@Column(name = "table_name", length = 32, nullable = false)
	private String tableName;

	/**
	 * 关联流程标识
	 */
	@PropertyDesc("关联的流程标识")
	@Column(name = "bpm_key", length = 32, nullable = true)
	private String bpmKey;

	/**
	 * 代码模板
	 */
	@PropertyDesc("代码模板，id")
	@Column(name = "template", length = 32, nullable = false)
	private String template;
	
	/**
	 * 资源id
	 */
	@PropertyDesc("资源id，关联资源树的主键")
	@Column(name = "resource_id", length = 32, nullable = false)
	private String resourceId = PlatformTools.getID();
	
	/**
	 * 资源路径
	 */
	@PropertyDesc("资源路径，在资源树上的位置")
	@Column(name = "resource_path", length = 32, nullable = true)
	private String resourcePath;
	
	/**
	 * 资源编码
	 */
	@Transient
	private String resourceCode;

	public String getScene() {
		return scene;
	}

	public void setScene(String scene) {
		this.scene = scene;
	}

	public String getNamespace() {
		return namespace;
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	public String getFunId() {
		return funId;
	}

	public void setFunId(String funId) {
		this.funId = funId;
	}

	public String getoFunId() {
		return oFunId;
	}

	public void setoFunId(String oFunId) {
		this.oFunId = oFunId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getParentText() {
		return parentText;
	}

	public void setParentText(String parentText) {
		this.parentText = parentText;
	}

	/**
	 * When content is null this makes sure a Config exists and is bound to funId, yet it still
	 * returns the stored content, which stays null until updateContent or setContent fills it.
	 */
	public String getContent() {
		if(content == null){
			if(config == null){
				config = new Config();
				
			}
			config.setFunction(this);
		}
		return content;
	}
	
	/**
	 * Serializes config into content; a null config leaves content as it was, and a serialization
	 * error is printed and also leaves the old content in place.
	 */
	public void updateContent(){
		if (config != null) {
			try {
				content = mapper.writeValueAsString(config);
			} catch (JsonProcessingException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * If the JSON cannot be parsed an IllegalArgumentException carrying the cause is thrown and
	 * neither config nor content changes; a null content also fails the read.
	 */
	public void setContent(String content) {
		try {
			config = mapper.readValue(content, Config.class);
		} catch (IOException e) {
			throw new IllegalArgumentException("功能配置无法解析", e);
		}
		// Reached only after a successful parse, so a failed read never replaces config; binding
		// copies funId into the new Config's nested items.
		config.setFunction(this);
		this.content = content;
	}

	/**
	 * Parses lazily: with no content a blank Config is created, otherwise content is parsed and a
	 * parse error becomes an IllegalStateException.
	 */
	public Config getConfig() {
		if(config == null){
			if(content == null){
				config = new Config();
			}else{
				try {
					config = mapper.readValue(content, Config.class);
				} catch (IOException e) {
					throw new IllegalStateException("功能配置无法解析", e);
				}
			}
			config.setFunction(this);
			// Re-serializes so content matches the bound Config, e.g. a null content becomes the
			// JSON of the fresh blank Config.
			updateContent();
		}
		return config;
	}

	/**
	 * Does not call setFunction, so the given Config keeps whatever funId it already has; passing
	 * null clears config but leaves content unchanged, and the next getConfig parses content
	 * again.
	 */
	public void setConfig(Config config) {
		this.config = config;
		updateContent();
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}
	

	/**
	 * True only for a bpmKey with at least one non-whitespace character: null, "" and "  " all
	 * give false.
	 */
	public boolean supportBpm() {
		if(bpmKey != null && bpmKey.trim().length() > 0){
			return true;
		}else{
			return false;
		}
	}

	public String getBpmKey() {
		return bpmKey;
	}

	public void setBpmKey(String bpmKey) {
		this.bpmKey = bpmKey;
	}

	public String getResourceId() {
		return resourceId;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	public String getResourcePath() {
		return resourcePath;
	}

	public void setResourcePath(String resourcePath) {
		this.resourcePath = resourcePath;
	}

	/**
	 * Built from funId on each call; funId "order" gives "function.order".
	 */
	public String getResourceCode() {
		return "function."+funId;
	}

	public void setResourceCode(String resourceCode) {
		this.resourceCode = resourceCode;
	}

	

}
