/*
 * Stand-in for the platform that hosts this plug-in: its Spring configuration. Data source from
 * db.properties, Hibernate creating the tables from the entities, MyBatis with the mapping under
 * mapper/, FreeMarker over the web application's plugins/ folder, multipart and JSON.
 */
package host;

import com.garvalio.framework.container.AppContainer;
import com.garvalio.framework.persistent.DAO;
import com.garvalio.framework.util.IoTools;

import java.util.Properties;

import javax.persistence.EntityManagerFactory;
import javax.sql.DataSource;

import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.SqlSessionFactoryBean;
import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.core.env.Environment;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.jdbc.datasource.init.DataSourceInitializer;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.orm.jpa.vendor.HibernateJpaVendorAdapter;
import org.springframework.web.multipart.support.StandardServletMultipartResolver;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;
import org.springframework.web.servlet.view.freemarker.FreeMarkerConfigurer;
import org.springframework.web.servlet.view.freemarker.FreeMarkerViewResolver;

@Configuration
@EnableWebMvc
@ComponentScan("com.garvalio.code")
@PropertySource(value = "classpath:db.properties", encoding = "UTF-8")
public class HostConfig {

	@Bean
	public static AppContainer appContainer() {
		return new AppContainer();
	}

	@Bean
	public DataSource dataSource(Environment env) {
		DriverManagerDataSource dataSource = new DriverManagerDataSource(env.getProperty("ds.url"),
				env.getProperty("ds.userName"), env.getProperty("ds.password"));
		dataSource.setDriverClassName(env.getProperty("ds.driver"));
		return dataSource;
	}

	/** the workflow engine is another program: only its process-definition table is made */
	@Bean
	public DataSourceInitializer workflowTables(DataSource dataSource) {
		DataSourceInitializer initializer = new DataSourceInitializer();
		initializer.setDataSource(dataSource);
		initializer.setDatabasePopulator(new ResourceDatabasePopulator(new ClassPathResource("host/workflow.sql")));
		return initializer;
	}

	@Bean
	public LocalContainerEntityManagerFactoryBean entityManagerFactory(DataSource dataSource) {
		LocalContainerEntityManagerFactoryBean factory = new LocalContainerEntityManagerFactoryBean();
		factory.setDataSource(dataSource);
		factory.setPackagesToScan("com.garvalio");
		factory.setJpaVendorAdapter(new HibernateJpaVendorAdapter());
		Properties properties = new Properties();
		properties.setProperty("hibernate.hbm2ddl.auto", "update");
		properties.setProperty("hibernate.dialect", "org.hibernate.dialect.MariaDB103Dialect");
		factory.setJpaProperties(properties);
		return factory;
	}

	@Bean
	public SqlSessionFactoryBean sqlSessionFactory(DataSource dataSource) throws Exception {
		SqlSessionFactoryBean factory = new SqlSessionFactoryBean();
		factory.setDataSource(dataSource);
		factory.setMapperLocations(new PathMatchingResourcePatternResolver().getResources("classpath*:mapper/*.xml"));
		return factory;
	}

	@Bean
	public DAO<Object> dao(EntityManagerFactory emf, SqlSessionFactory sqlSessionFactory) {
		return new DAO<Object>(emf, new SqlSessionTemplate(sqlSessionFactory));
	}

	@Bean
	public FreeMarkerConfigurer freeMarkerConfigurer() {
		FreeMarkerConfigurer configurer = new FreeMarkerConfigurer();
		configurer.setTemplateLoaderPath("file:" + IoTools.getABSPATH() + "plugins/");
		configurer.setDefaultEncoding("UTF-8");
		return configurer;
	}

	@Bean
	public FreeMarkerViewResolver freeMarkerViewResolver() {
		FreeMarkerViewResolver resolver = new FreeMarkerViewResolver();
		resolver.setContentType("text/html;charset=UTF-8");
		return resolver;
	}

	@Bean
	public StandardServletMultipartResolver multipartResolver() {
		return new StandardServletMultipartResolver();
	}
}
