/*
 * Reads pom.xml from the JVM working directory with dom4j and stores groupId.artifactId as the
 * project package in a static map. init must run before getProjectPackage, and any read or parse
 * failure is logged, leaving the map as it was.
 */
package com.garvalio.code.generate.utils.util;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * pom工具类
 *
 */
public class PomUtil {

    public static final Logger log = LoggerFactory.getLogger(PropertyUtil.class);

    /**
     * Shared by all callers; holds only the package key, which each successful init overwrites.
     */
    public static Map<String, String> pomMap = new HashMap<String, String>();

    public static String pom = "pom.xml";

    public static void init() {
        try {
            SAXReader reader = new SAXReader();
            // 不解析外部实体
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // Example: working directory /work/app reads /work/app/pom.xml.
            String path = System.getProperty("user.dir") + "/" + pom;
            Document document = reader.read(new File(path));
            Element rootElement = document.getRootElement();

            // 获取groupId
            String groupId = rootElement.elementText("groupId");
            // 未配置时继承parent的groupId
            if (groupId == null && rootElement.element("parent") != null) {
                groupId = rootElement.element("parent").elementText("groupId");
            }
            // 获取artifactId
            String artifactId = rootElement.elementText("artifactId");

            // If no groupId is found, or artifactId is missing, the value contains the text
            // "null", for example "com.a.null".
            pomMap.put("package", groupId + "." + artifactId);

        } catch (Exception e) {
            log.error("读取pom.xml失败", e);
        }
    }

    /**
     * Returns null until init has read a pom successfully.
     */
    public static String getProjectPackage() {
        return pomMap.get("package");
    }

    public static void main(String[] args) {
        init();
        System.out.println(getProjectPackage());
    }
}
