/*
 * Sets up one shared FreeMarker configuration when Spring initializes the bean, and serves
 * templates from it by name. Templates are looked up first in each plugin's templates folder and
 * then in an in-memory string store. afterPropertiesSet must run before getTemplate, because until
 * then the configuration has no loader. putTempalte adds sources to the in-memory store, which the
 * loader chain checks last, so a plugin file with the same name takes precedence. setButtons fills
 * a template model with one page's buttons and their labels.
 */
package com.garvalio.code.page;

import com.garvalio.code.common.CodeConstants;
import com.garvalio.code.config.model.Button;
import com.garvalio.framework.util.IoTools;

import freemarker.cache.FileTemplateLoader;
import freemarker.cache.MultiTemplateLoader;
import freemarker.cache.StringTemplateLoader;
import freemarker.cache.TemplateLoader;
import freemarker.core.ParseException;
import freemarker.template.Configuration;
import freemarker.template.MalformedTemplateNameException;
import freemarker.template.Template;
import freemarker.template.TemplateNotFoundException;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Component;

/**
 * 模板获取工具
 *
 */
@Component("TemplateUtil")
public class TemplateUtil implements InitializingBean{
	
	static Logger log = LoggerFactory.getLogger(TemplateUtil.class);
	
	/**
	 * Static, so every instance and every static caller shares this single configuration.
	 */
	private static Configuration config = new Configuration(Configuration.VERSION_2_3_23);
	/**
	 * Kept static so templates added through putTempalte after the loader chain is built are still
	 * found through it.
	 */
	private static StringTemplateLoader stringTemplate = new StringTemplateLoader();

	@Override
	public void afterPropertiesSet() throws Exception {
		try {
			List<File> pluginTemplateDirs = getPluginsTemplateDirs();
			// One slot per plugin directory plus one for the string store: with two plugin
			// directories, slots 0 and 1 hold file loaders and slot 2 holds the strings.
			int loaderNum = pluginTemplateDirs.size() + 1;
			TemplateLoader[] loaders = new TemplateLoader[loaderNum];
			for(int i = 0; i < pluginTemplateDirs.size(); i++){
				File dir =pluginTemplateDirs.get(i);
				FileTemplateLoader loader = new FileTemplateLoader(dir);
				loaders[i]=loader;
			}
			// Placed last so that file templates win over string templates of the same name, since
			// the multi-loader returns the first match.
			loaders[loaderNum - 1] = stringTemplate;
			MultiTemplateLoader mtl = new MultiTemplateLoader(loaders);
			config.setDefaultEncoding("utf-8");
			config.setTemplateLoader(mtl);
		} catch (Exception e) {
			// Failures are printed and swallowed so bean startup continues, but the configuration
			// may then lack a loader.
			e.printStackTrace();
		}
	}
	
	/**
	 * Collects the buttons whose page equals pageType (which must be non-null) and maps each one
	 * as "btn_<type>" to its label. A null or blank name falls back to CodeConstants.buttonOptions
	 * for that type, so type "add" with name "" stores buttonOptions.get("add") under "btn_add".
	 */
	public static void setButtons(String pageType,Map<String, Button> buttons,Map<String, Object> m) {
		Iterator<String> it = buttons.keySet().iterator();
		List<Button> buttonList = new ArrayList<Button>();
		while(it.hasNext()) {
			Button btn = buttons.get(it.next());
			if(pageType.equals(btn.getPage())) {
				buttonList.add(btn);
				String name = btn.getName();
				if(name == null || name.trim().length() == 0) {
					name = CodeConstants.buttonOptions.get(btn.getType());
				}
				m.put("btn_" + btn.getType(), name);
			}
		}
		// Sorted by Button's natural ordering, not by the map's iteration order.
		Collections.sort(buttonList);
		m.put("buttons", buttonList);
	}
	
	/**
	 * Returns null, after logging, for a missing, badly named, unparsable or unreadable template,
	 * so callers receive null instead of an exception.
	 */
	public static Template getTemplate(String name){
		try {
			return config.getTemplate(name);
		} catch (TemplateNotFoundException e) {
			log.error("未找到模板!name="+name);
			e.printStackTrace();
		} catch (MalformedTemplateNameException e) {
			log.error("模板名称不合法!name="+name);
			e.printStackTrace();
		} catch (ParseException e) {
			log.error("模板解析错误!name="+name);
			e.printStackTrace();
		} catch (IOException e) {
			log.error("读取模板出现IO错误!name="+name);
			e.printStackTrace();
		}
		return null;
	}
	

	public static void putTempalte(String templateName, String templateSource) {
		stringTemplate.putTemplate(templateName, templateSource);
	}
	
	/**
	 * Returns one <ABSPATH>plugins/<entry>/templates/ directory for each plugins entry accepted by
	 * TemplatesFileFilter, in the order File.list gives them.
	 */
	public static List<File> getPluginsTemplateDirs(){
		List<File> fileList = new ArrayList<File>();
		File pluginsDir = new File(IoTools.getABSPATH() + "plugins");
		String[] files = pluginsDir.list(new TemplatesFileFilter());
		// 插件目录不存在时没有插件模板目录
		if(files == null){
			return fileList;
		}
		for(int i = 0; i < files.length; i++){
			fileList.add(new File(IoTools.getABSPATH() + "plugins" + "/" + files[i] + "/" + "templates/"));
			System.out.println(files[i]);
		}
		return fileList;
	}
	
	/**
	 * Builds the loader chain, registers b.ftl in memory, and renders a.ftl with name and
	 * staticURL to standard output; a.ftl must come from a plugin templates directory.
	 */
	public static void main(String[] args) throws Exception{

		new TemplateUtil().afterPropertiesSet();
		stringTemplate.putTemplate("b.ftl", "this is b.ftl");
		
		Map<String, String> m = new HashMap<String, String>();
		m.put("name", "freemarker");
		m.put("staticURL", "/");
		
		Template t = config.getTemplate("a.ftl");
		Writer w = new OutputStreamWriter(System.out);
		t.process(m, w);
		w.close();
	}
}
