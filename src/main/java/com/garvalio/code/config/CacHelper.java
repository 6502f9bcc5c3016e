/*
 * Stores a function definition in the cache and reports whether it can be read back.
 */
package com.garvalio.code.config;

import com.garvalio.code.config.cache.Cache;
import com.garvalio.code.config.domain.CodeFunction;

/**
 * <b>缓存Helper</b><br/>
 */
public class CacHelper {
    /**
     * 注册功能（刷新）
     * @param function
     * @return
     */
    public static boolean registerFunction(CodeFunction function) {
        Cache.putCodeFunction(function);
        // Reads the entry back after writing it, so false covers several cases: no cache client
        // was available (the put did nothing and the get returns null) or the read failed. In the
        // read-failure case getCodeFunction also deletes the entry.
        return Cache.getCodeFunction(function.getFunId())!=null;
    }
}
