/*
 * Implements the duplicate check for function copying with a single query on stored functions. The
 * field name must be a plain identifier before it is built into the query, and the value is bound
 * as a query parameter. Any match sets isExist to true.
 */
package com.garvalio.code.config.copyFunction.service.impl;

import com.garvalio.code.compile.service.CompileService;
import com.garvalio.code.config.copyFunction.service.ICopyConfigService;
import com.garvalio.code.config.domain.CodeFunction;
import com.garvalio.code.config.service.ServiceEnhance;
import com.garvalio.code.deploy.service.DeployService;
import com.garvalio.code.generate.service.GenerateService;
import com.garvalio.framework.persistent.DAO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Registered as a Spring component; the DAO and the generate, compile and deploy services are
 * injected by type.
 */
@Component
public class CopyConfigServiceImpl extends ServiceEnhance implements ICopyConfigService {
    /** 日志对象 */
    public static final Logger log = LoggerFactory.getLogger(CopyConfigServiceImpl.class);
    /** 数据库操作类 */
    @Autowired
    DAO<?> dao;
    /** 开始时间 */
    long elapsedTime = 0;
    @Autowired
    GenerateService gs;
    @Autowired
    CompileService cs;
    @Autowired
    DeployService ds;
    /* (non-Javadoc)
     * @see com.garvalio.code.config.copyFunction.service.ICopyConfigService#getValidateIsExist(java.lang.String, java.lang.String)
     */
    @Override
    public Map<String, Boolean> getValidateIsExist(String field, String value) {
        // A fresh map on each call, with exactly one entry, isExist, set below.
        Map<String, Boolean> result = new HashMap<String, Boolean>();
        // the field name is put into the query text, so only plain identifiers are accepted
        if (field != null && !field.matches("[A-Za-z_][A-Za-z0-9_]*")) {
            // Rejects the call before any query runs; for example, name passes, while text with
            // spaces, dots or operators does not.
            throw new IllegalArgumentException("invalid field: " + field);
        }
        // For field name this reads from CodeFunction where name=?, with the value supplied
        // separately through the positional parameter.
        String jpql = "from CodeFunction where " + field + "=?";
        List<CodeFunction> list = dao.find(jpql, value);
        // One matching row is enough; the count beyond that does not change the answer.
        if (list.size()>0){
            result.put("isExist",true);
        }else{
            result.put("isExist",false);
        }
        return  result;
    }


}
