/*
 * Holds form settings for one function and, when a non-empty template file is uploaded, saves it
 * under the plugins/code/templates directory as <funId>_form.ftl, records that name in
 * formTemplate and puts its UTF-8 text into Cache. The uploaded file is excluded from JSON, so
 * only the template name is kept in the configuration.
 */
package com.garvalio.code.config.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garvalio.code.config.cache.Cache;
import com.garvalio.framework.util.IoTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;

import org.springframework.web.multipart.MultipartFile;

/**
 * 表单相关属性配置
 */

public class FormOptions implements Serializable {

	private static final long serialVersionUID = -2475271324676250608L;
	
	private String parentFunId;
	private String funId;
	
	private String pk;
	//表单模板
	private String formTemplate = "";
	
	@JsonIgnore
	private MultipartFile formtemplateFile;
	
	public String getFunId() {
		return funId;
	}

	public void setFunId(String funId) {
		this.funId = funId;
	}

	public String getParentFunId() {
		return parentFunId;
	}

	public void setParentFunId(String parentFunId) {
		this.parentFunId = parentFunId;
	}

	public String getPk() {
		return pk;
	}

	public void setPk(String pk) {
		this.pk = pk;
	}

	public String getFormTemplate() {
		return formTemplate;
	}

	public void setFormTemplate(String formTemplate) {
		this.formTemplate = formTemplate;
	}

	public MultipartFile getFormtemplateFile() {
		return formtemplateFile;
	}

	public void setFormtemplateFile(MultipartFile formtemplateFile) {
		this.formtemplateFile = formtemplateFile;
		if(formtemplateFile != null){
			FileOutputStream fos = null;
			try {
				if(formtemplateFile.getSize() > 0){
					// Uses funId at call time, so funId must be set first; funId "order" gives
					// order_form.ftl.
					String templateName = funId+"_form.ftl";
					File templateDir = new File(IoTools.getABSPATH()+"plugins"+File.separator+"code"+File.separator+"templates");
					File templateTarget = new File(templateDir, templateName);
					// Refuses a name that resolves outside templateDir, leaving formTemplate
					// unchanged and no file opened.
					if(!isWithin(templateDir, templateTarget)){
						throw new IOException("Invalid template name: " + templateName);
					}
					formTemplate = templateName;
					fos = new FileOutputStream(templateTarget);
					fos.write(formtemplateFile.getBytes());
					Cache.putTemplate(formTemplate, "self", new String(formtemplateFile.getBytes(),"utf-8"));
				}
			} catch (IOException e) {
				// Errors are printed and swallowed; formTemplate is already set if the failure
				// came while writing.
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
	}

	/**
	 * Canonical paths resolve ".", ".." and symbolic links first, and Path.startsWith compares
	 * whole name elements, so a sibling such as templates2 does not count as inside templates.
	 */
	private static boolean isWithin(File base, File target) throws IOException {
		return target.getCanonicalFile().toPath().startsWith(base.getCanonicalFile().toPath());
	}
}
