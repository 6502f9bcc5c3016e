/*
 * Static wrappers around a shared cache client for template text, function definitions and
 * arbitrary serializable values. Each operation borrows a client from the factory, does nothing or
 * returns null when none is available, and closes the client afterwards. Keys are built from fixed
 * prefixes, so a function's put, get and remove must use the same funId to hit the same entry.
 */
package com.garvalio.code.config.cache;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garvalio.code.config.domain.CodeFunction;
import com.garvalio.fweb.cached.api.core.CacheClient;
import com.garvalio.fweb.cached.api.core.CacheClientFactory;

/**
 * <b>代码工程缓存类</b><br/>
 */
public class Cache {

    private static final String TEMPLATE_PRE="template_";

    private static final String FUNCTION_PRE="fweb_function_";

    private static ObjectMapper mapper=new ObjectMapper();

    static{
        // Reads through this mapper ignore JSON properties that have no matching field instead of
        // failing.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,false);
    }

    public static void putTemplate(String code, String type, String content) {
        CacheClient client= CacheClientFactory.getInstance().getResource();
        if (client == null) return;
        client.setString(getTemplateKey(code,type), content);
        client.close();
    }

    private static String getTemplateKey(String code, String type){
        // The prefix already ends in "_" and another one is added, so code "a" and type "b" give
        // the key "template__a_b".
        return TEMPLATE_PRE+"_"+code+"_"+type;
    }

    public static String getTemplate(String code, String type) {
        CacheClient client=CacheClientFactory.getInstance().getResource();
        if (client == null) return null;
        String template = client.getString(getTemplateKey(code,type));
        client.close();
        return template;
    }

    public static void removeTemplate(String code, String type) {
        CacheClient client=CacheClientFactory.getInstance().getResource();
        if (client == null) return;
        client.del(getTemplateKey(code,type));
        client.close();
    }
    private static String getFunctionKey(String funId){
        // For example, funId "f1" maps to "fweb_function_f1".
        return FUNCTION_PRE+funId;
    }
    public static void putCodeFunction(CodeFunction function) {
        CacheClient client=CacheClientFactory.getInstance().getResource();
        if (client == null) return;
        client.setSerializable(getFunctionKey(function.getFunId()),function);
        client.close();
    }


    public static CodeFunction getCodeFunction(String funId) {
        CacheClient client=CacheClientFactory.getInstance().getResource();
        if (client == null) return null;
        CodeFunction function=null;
        try {
            // Any failure to read or deserialize the entry removes it, so the next lookup finds
            // nothing instead of failing again. The client is closed on both paths.
            function = (CodeFunction) client.getSerializable(getFunctionKey(funId),CodeFunction.class);
        }catch (Exception e){
            client.del(getFunctionKey(funId));//出现异常时将该缓存删除
            client.close();
            return null;
        }
        client.close();
        return function;
    }

    public static void removeCodeFunction(String funId) {
        CacheClient client=CacheClientFactory.getInstance().getResource();
        if (client == null) return;
        client.del(getFunctionKey(funId));
        client.close();
    }

    public static void removeData(String key) {
        CacheClient client=CacheClientFactory.getInstance().getResource();
        if (client == null) return;
        client.del(key);
        client.close();
    }

    /**
     * Returns null when no client is available, and otherwise whatever the client deserializes for
     * the key as the given class.
     */
    public static Object getData(String key,Class clazz){
        Object obj=null;
        CacheClient client=CacheClientFactory.getInstance().getResource();
        if (client == null) return obj;
        obj = client.getSerializable(key,clazz);
        client.close();
        return obj;
    }
    public static void putData(String key, Object obj) {
        CacheClient client=CacheClientFactory.getInstance().getResource();
        if (client == null) return;
        client.setSerializable(key,obj);
        client.close();
    }
}
