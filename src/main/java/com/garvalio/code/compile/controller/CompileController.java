/*
 * Exposes GET /compile, passing every request parameter as a map to the compile service and
 * returning the service's state/result map as the response body.
 */
package com.garvalio.code.compile.controller;

import com.garvalio.code.compile.service.CompileService;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * <b>动态编译controller</b><br/>
 */
@RestController
@RequestMapping("/compile")
public class CompileController {
    /**注入日志器*/
    public static final Logger log = LoggerFactory.getLogger(CompileController.class);

    /**
     * Filled by Spring field injection, so the controller depends on a CompileService bean being
     * present in the context.
     */
    @Autowired
    private CompileService compileService;

    /**
     * 功能编译
     * @param param Map<String,String> funId:功能ID
     * @return Map<String,String>
     */
    @RequestMapping(value = "",method = RequestMethod.GET)
    public Map<String,String> compileCode(@RequestParam Map<String,String> param){
        // Query parameters such as funId arrive as one flat map, and only the first value of a
        // repeated parameter is kept.
        return compileService.compileCode(param);
    }
}
