/*
 * Spring component that runs once its properties are injected. It creates or refreshes the
 * built-in template record "default_1", filling its domain, controller, service, service
 * implementation, list and form texts from the files under plugins/code/templates in the
 * application path.
 */
package com.garvalio.code.common;

import com.garvalio.code.config.domain.CodeTemplate;
import com.garvalio.framework.container.AppContainer;
import com.garvalio.framework.persistent.DAO;
import com.garvalio.framework.util.IoTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @ClassName: InitFunction
 * @Description: 默认代码模板初始化类
 */
@Component
public class InitFunction implements InitializingBean{
	Logger log = LoggerFactory.getLogger(InitFunction.class);
	@Autowired
	DAO<?> dao;
	@Override
	public void afterPropertiesSet() throws Exception {
		initDefaultTemplate();
	}
	
	public void initDefaultTemplate(){
		// With no DAO in the container, nothing can be stored, so initialisation is skipped.
		if(AppContainer.getDao() == null)
			return ;
		log.info("初始化代码模板，加载templates/backend模板到数据库中，作为默认模板");
		String path = IoTools.getABSPATH()+"plugins"+File.separator+"code"+File.separator + "templates/";
		String defaultCode = "default_1";
		String bean = "backend/bean.ftl";
		String beanController = "backend/beanController.ftl";
		String beanService = "backend/beanService.ftl";
		String beanServiceImpl = "backend/beanServiceImpl.ftl";
		String list = "page/list-preview.ftl";
		String form = "page/form-preview.ftl";
		// Falls back to the container DAO when injection left the field empty.
		if(dao == null)
			dao = AppContainer.getDao();
		// An existing "default_1" record is reused and its contents overwritten, so each start
		// reloads the files into the same record.
		CodeTemplate template = (CodeTemplate) dao.findOne("from CodeTemplate where code='"+defaultCode+"'", null);
		if(template == null){
			template = new CodeTemplate();
			template.setCode(defaultCode);
		}
		template.setCatalog("默认模板，内置");
		template.setName("默认模板，内置");
		template.setDomain(readFile(path + bean));
		template.setController(readFile(path + beanController));
		template.setService(readFile(path + beanService));
		template.setServiceImpl(readFile(path + beanServiceImpl));
		template.setList(readFile(path + list));
		template.setForm(readFile(path + form));
		// Saved through the container DAO, which is known to be non-null from the check above.
		AppContainer.getDao().save(template);
	}
	private String readFile(String templateName){
		String content = null;
		InputStream is = null;
		try {
			is = new FileInputStream(templateName);
			// Reads the available bytes in one call and decodes them as UTF-8. On a missing or
			// unreadable file, only a stack trace is printed and null is returned, and that null
			// is stored in the template field.
			byte[] data = new byte[is.available()];
			is.read(data);
			content = new String(data,"utf-8");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				if(is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return content;
	}
}
