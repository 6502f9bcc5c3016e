/*
 * Stand-in for the platform's container: holds the Spring bean factory from the start of the
 * context's refresh (it is registered as a bean factory post-processor), since controllers ask it
 * for beans in their field initializers. With no context, as in the standalone generator, it has
 * no beans to give.
 */
package com.garvalio.framework.container;

import com.garvalio.framework.persistent.DAO;

import javax.servlet.ServletContext;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;

public class AppContainer implements BeanFactoryPostProcessor {

	private static ConfigurableListableBeanFactory factory;

	@Override
	public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {
		factory = beanFactory;
	}

	public static <T> T getBean(Class<T> type) {
		return factory == null ? null : factory.getBean(type);
	}

	public static Object getBean(String name) {
		return factory == null ? null : factory.getBean(name);
	}

	public static <T> T getBeanFromMVContainer(Class<T> type) {
		return getBean(type);
	}

	@SuppressWarnings("rawtypes")
	public static DAO getDao() {
		return factory == null ? null : factory.getBeanProvider(DAO.class).getIfAvailable();
	}

	/** the plug-in's name, the path its web application is served under */
	public static String getArtifactId() {
		ServletContext context = factory == null ? null : factory.getBeanProvider(ServletContext.class).getIfAvailable();
		return context == null ? null : context.getContextPath().replace("/", "");
	}
}
