/*
 * Declares the check that a function field value is not already used.
 */
package com.garvalio.code.config.copyFunction.service;

import java.util.Map;

public interface ICopyConfigService {

    /**
     * 校验功能字段值是否重复
     */
    Map<String, Boolean> getValidateIsExist(String field, String value);



}
