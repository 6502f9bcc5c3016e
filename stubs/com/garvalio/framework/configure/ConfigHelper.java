/*
 * Stand-in for the platform's settings: reads the plug-in's settings file code.properties from the
 * classpath as UTF-8.
 */
package com.garvalio.framework.configure;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class ConfigHelper {

	private static final ConfigHelper instance = new ConfigHelper();

	private final Properties properties = new Properties();

	private ConfigHelper() {
		try (InputStream in = ConfigHelper.class.getResourceAsStream("/code.properties")) {
			if (in != null) {
				properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
			}
		} catch (IOException e) {
			throw new IllegalStateException("code.properties", e);
		}
	}

	public static ConfigHelper getInstance() {
		return instance;
	}

	/** the value of key, or null when it is not set */
	public static String getConfig(String key) {
		return instance.properties.getProperty(key);
	}
}
