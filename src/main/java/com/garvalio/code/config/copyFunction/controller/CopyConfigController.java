/*
 * Handles copying functions under /copyConfig by working with two services. One checks whether a
 * field value is already used by a stored function. The other saves the submitted function after a
 * fresh id has replaced whatever id it arrived with.
 */
package com.garvalio.code.config.copyFunction.controller;

import com.garvalio.code.config.copyFunction.service.ICopyConfigService;
import com.garvalio.code.config.domain.CodeFunction;
import com.garvalio.code.config.service.IConfigService;
import com.garvalio.framework.container.AppContainer;
import com.garvalio.framework.util.PlatformTools;

import java.util.Map;

import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p> Title: 功能复制控制 </p>
 */
@RestController
@RequestMapping("/copyConfig")
public class CopyConfigController {

    /** 开始时间 */
    long elapsedTime = System.currentTimeMillis();
    /** 功能复制业务类 */
    ICopyConfigService copyConfigService = AppContainer.getBean(ICopyConfigService.class);
    /** 系统配置业务类 */
    IConfigService configService = AppContainer.getBean(IConfigService.class);


    /**
     * field and value are bound from request parameters of the same names.
     */
    @RequestMapping(value = "/getValidateIsExist", method = RequestMethod.POST)
    public Map<String, Boolean> getValidateIsExist(String field, String value) {
    	// The reply is a one-entry map whose isExist flag tells whether any stored function
    	// matches.
    	return this.copyConfigService.getValidateIsExist(field, value);
    }

    /**
     * 保存功能信息
     *
     * @param function 功能实体类
     * @return byte数组
     */
    @RequestMapping(value = "/saveFunction", method = RequestMethod.POST)
    public byte[] saveFunction(@RequestBody CodeFunction function) {
        // Replaces any id sent by the client, so the copy is saved under a new id of its own.
        function.setId(PlatformTools.getID());
        // Saving reuses the ordinary configuration service, so a copy goes through the same path
        // as a hand-made function.
        return configService.saveFunction(function);
    }

}
