/*
 * Loads generator settings once into a static Properties, from codeConfig.properties at the
 * classpath root or, when that is absent, from db.properties with its ds.* keys copied to jdbc.*
 * names and a fixed version. getValue and setValue read and write that same object, so
 * initProperties must run first.
 */
package com.garvalio.code.generate.utils.util;

import java.io.InputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 配置文件工具类
 *
 */
public class PropertyUtil {

    public static final Logger log = LoggerFactory.getLogger(PropertyUtil.class);

    public static Properties properties = null;

    public static String config = "/codeConfig.properties";

    public static Properties initProperties() {
        // Loading happens only while properties is null, so later calls return the same object
        // even if loading failed.
        if (properties == null) {
            properties = new Properties();
            InputStream in = PropertyUtil.class.getResourceAsStream(config);
            if (in != null) {
                try {
                    properties.load(in);
                    log.info("加载codeConfig.properties配置文件成功");
                } catch (Exception e) {
                    log.error("加载codeConfig.properties失败", e);
                }
            } else {
                log.info("codeConfig.properties配置文件不存在，加载db.properties");
                config = null;
                in = PropertyUtil.class.getResourceAsStream("/db.properties");
                // A missing db.properties leaves in null, so load throws and the error is only
                // logged.
                try {
                    properties.load(in);
                    log.info("加载db.properties配置文件成功");
                } catch (Exception e) {
                    log.error("加载db.properties失败", e);
                }
                // Example: the value of ds.url becomes jdbc.url, so callers read the same jdbc.*
                // keys whichever file was loaded.
                properties.setProperty("jdbc.driverClassName", properties.getProperty("ds.driver"));
                properties.setProperty("jdbc.url", properties.getProperty("ds.url"));
                properties.setProperty("jdbc.username", properties.getProperty("ds.userName"));
                properties.setProperty("jdbc.password", properties.getProperty("ds.password"));
                properties.setProperty("version", "1.0");
            }

        }
        return properties;
    }

    public static String getValue(String key) {
        return properties.getProperty(key);
    }

    public static String setValue(String key, String value) {
        // Returns the old value; a null value leaves the key unchanged instead of removing it.
        String previous = properties.getProperty(key);
        if (value != null) {
            properties.setProperty(key, value);
        }
        return previous;
    }

}
