/*
 * Prepares every configuration test with a MockMvc over the host web context, a JdbcTemplate on
 * the injected DataSource, and fixed data rebuilt before each test. t_code_test is created if
 * absent, emptied and refilled with three rows. Every function whose funId starts with test is
 * removed from both Cache and t_code_function, so tests must name their functions that way.
 */
package com.garvalio.code;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.garvalio.code.config.cache.Cache;

import host.HostConfig;

import java.nio.charset.StandardCharsets;

import javax.sql.DataSource;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.junit.jupiter.web.SpringJUnitWebConfig;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

/**
 * The host's Spring context on MariaDB, with a table of the tests' own (t_code_test) and no
 * functions whose funId starts with "test".
 */
@SpringJUnitWebConfig(HostConfig.class)
public abstract class JobTestBase {

	@Autowired
	protected WebApplicationContext context;

	protected MockMvc mvc;

	protected JdbcTemplate jdbc;

	@BeforeEach
	void setUpDatabase(@Autowired DataSource dataSource) {
		mvc = MockMvcBuilders.webAppContextSetup(context).build();
		jdbc = new JdbcTemplate(dataSource);
		// The column comment 名称 is what a saved function reads back as the description of
		// test_name.
		jdbc.execute("create table if not exists t_code_test (id varchar(32) primary key, test_name varchar(50) not null comment '名称',"
				+ " age int, birth_day date, sign_time datetime, create_user varchar(32), update_user varchar(32),"
				+ " create_time datetime, update_time datetime) comment '测试'");
		jdbc.execute("delete from t_code_test");
		// alpha and alphabet both contain alpha, so a like match can hit two rows. Row 3 has a
		// null birth_day, and no row sets sign_time.
		jdbc.execute("insert into t_code_test (id, test_name, age, birth_day) values ('1', 'alpha', 30, '1990-01-02'),"
				+ " ('2', 'beta', 40, '1980-05-06'), ('3', 'alphabet', 25, null)");
		// The funIds are read before the delete below, which would leave nothing to query. Each
		// one is evicted from Cache so that no cached copy outlives its row.
		for (String funId : jdbc.queryForList("select funId from t_code_function where funId like 'test%'", String.class)) {
			Cache.removeCodeFunction(funId);
		}
		jdbc.execute("delete from t_code_function where funId like 'test%'");
		Cache.removeData("codeFunctionDatanull");
	}

	/** saves a function over t_code_test as the configuration page does, and answers its message */
	protected String saveFunction(String funId, String namespace) throws Exception {
		// Values are joined into the JSON unescaped, so funId and namespace must not contain
		// quotes or backslashes. The funId also serves as the scene.
		String json = "{\"funId\":\"" + funId + "\",\"name\":\"测试\",\"scene\":\"" + funId + "\",\"namespace\":\"" + namespace
				+ "\",\"tableName\":\"t_code_test\",\"template\":\"default_1\",\"parentId\":\"\"}";
		// Expects status 200 even when saving fails, because the message body reports the failure.
		return mvc.perform(post("/config/saveFunction").contentType(MediaType.APPLICATION_JSON).content(json))
				.andExpect(status().isOk()).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
	}
}
