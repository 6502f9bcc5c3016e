package com.garvalio.code.compile.service;

import java.util.Map;

/**
 * <b>代码编译接口</b><br/>
 */
public interface CompileService {
    /**
     * 代码编译
     * @param param Map<String,String> funId：功能ID
     * @return Map<String,String>
     */
    Map<String, String> compileCode(Map<String, String> param);
}
