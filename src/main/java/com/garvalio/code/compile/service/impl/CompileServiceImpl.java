/*
 * Compiles either the generated sources of one function or the whole project's sources, and
 * reports the outcome as a map with the keys "state" and "result". A non-blank funId selects
 * GENERATE_PATH/java/<funId> as the source root, checks that it resolves inside
 * GENERATE_PATH/java/ and exists, and writes classes to GENERATE_PATH/classes/. A blank funId
 * compiles src/main/java of the running project into the classes path. The .java files are
 * collected by FileHelper and compiled in one call to CompileUtil.compileJavaSourceFile.
 */
package com.garvalio.code.compile.service.impl;

import com.garvalio.code.common.CodeConstants;
import com.garvalio.code.compile.CompileUtil;
import com.garvalio.code.compile.service.CompileService;
import com.garvalio.code.generate.service.FileHelper;
import com.garvalio.framework.persistent.DAO;
import com.garvalio.framework.util.IoTools;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CompileServiceImpl implements CompileService {

    /**注入日志器*/
    public static final Logger log = LoggerFactory.getLogger(CompileServiceImpl.class);

    @Autowired
    DAO<?> dao;

    public void setDao(DAO<?> dao) {
        this.dao = dao;
    }



    @Override
    public Map<String, String> compileCode(Map<String,String> param) {
        String funId = param.get("funId");
        String codePath=CodeConstants.GENERATE_PATH+"java/"+funId;
        String javaSourceRootPath="";//源代码根路径
        if(StringUtils.isNotBlank(funId)){//编译指定目录的java源代码
            File codeDir=new File(codePath);
            // Because the check uses canonical paths, a funId such as "../other" resolves outside
            // the generated java directory and is rejected before any file is read.
            if(!isInsideDir(new File(CodeConstants.GENERATE_PATH+"java/"),codeDir)){
                log.error("代码目录["+codePath+"]无效");
                return failure("代码目录["+codePath+"]无效");
            }
            if(!codeDir.exists()){
                log.error("代码目录["+codePath+"]不存在");
                return failure("代码目录["+codePath+"]不存在");
            }
            javaSourceRootPath=codePath;
        }else{//编译当前项目的全部java源代码
            // The project root is found by cutting everything from "/src/main/" onward. For
            // example, "/home/p/src/main/webapp/" becomes "/home/p" + "/src/main/java/".
            javaSourceRootPath=IoTools.getABSPATH().replaceFirst("/src/main/.*","")+"/src/main/java/";
        }
        FileHelper fileHelper=new FileHelper();
        Map<String, List<?>> map = fileHelper.getFileList(javaSourceRootPath, ".java");
        // The list is cast without a check. Its entries are passed to the compiler as source file
        // paths.
        List<String> fileNames = (List<String>) map.get("fileNames");

        String classOutPath="";//编译class文件输出路径
        if(StringUtils.isNotBlank(funId)){//编译指定目录的java源代码
            classOutPath=CodeConstants.GENERATE_PATH+"classes/";
        }else{//编译当前项目的全部java源代码
            classOutPath=IoTools.getClassesPath();
        }
        // Classes are written to the shared generated classes directory, so classes from different
        // funIds share one output root.
        boolean compileSuccess = CompileUtil.compileJavaSourceFile(fileNames,classOutPath);
        if(!compileSuccess){
            log.error("编译失败");
            return failure("编译失败");
        }

        // When the whole project was compiled, funId is blank or null, so the result value carries
        // no id.
        return success(funId);
    }



    /**
     * Path.startsWith compares whole name elements, so "/gen/java2" does not count as inside
     * "/gen/java". A directory equal to the base counts as inside. Any IOException while resolving
     * canonical paths is treated as outside.
     */
    private static boolean isInsideDir(File baseDir, File dir){
        try {
            Path base=baseDir.getCanonicalFile().toPath();
            Path target=dir.getCanonicalFile().toPath();
            return target.startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Both helpers return a new mutable map in the same shape the controller returns: "state" is
     * "success" or "failure", and "result" holds the id or the error text.
     */
    private Map<String, String> success(String info){
        Map<String,String> result=new HashMap<>();
        result.put("state","success");
        result.put("result",info);
        return result;
    }
    private Map<String, String> failure(String info){
        Map<String,String> result=new HashMap<>();
        result.put("state","failure");
        result.put("result",info);
        return result;
    }
}
