/*
 * Compiles Java sources with the JDK's built-in compiler, either from files on disk or from
 * in-memory strings, into a class output directory. Both entry points follow the same steps: make
 * sure the output directory exists, choose a default output root when none is given, and build a
 * classpath from the classes directory plus every jar in WEB-INF/lib. They then run one
 * compilation task, print each diagnostic, close the file manager and return the compiler's
 * overall result. The nested file object lets source held in a string be handed to the compiler as
 * if it were a file.
 */
package com.garvalio.code.compile;

import com.garvalio.framework.util.IoTools;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.SimpleJavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <b>编译工具类</b><br/>
 */
public class CompileUtil {
    /**日志器*/
    public static final Logger log = LoggerFactory.getLogger(CompileUtil.class);
    /**false:不输出调试信息 true：输出调试信息*/
    public static final boolean isShowInfo=true;
    public static final boolean isEclipseTest=true;

    /**
     * 将java源代码编译成class文件
     * @param filePaths java文件的路径集合
     * @param outRootDir class文件存放的根路径（绝对路径）
     * @return
     */
    public static boolean compileJavaSourceFile(Iterable<String> filePaths,String outRootDir) {
        // A null path is turned into an empty string so the File can be built; mkdirs also creates
        // any missing parent directories.
        File outRootDirFile=new File(StringUtils.defaultString(outRootDir));
        if(!outRootDirFile.exists()){
            outRootDirFile.mkdirs();//创建目录
        }
        //1.生成编译器
        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        //2.编译过程中的诊断信息收集器
        DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<>();
        //3.创建java文件管理器标准实现
        StandardJavaFileManager fileManager = compiler.getStandardFileManager(diagnostics, null, StandardCharsets.UTF_8);
        //4.获取编译文件单元
        Iterable<? extends JavaFileObject> compilationUnits = fileManager.getJavaFileObjectsFromStrings(filePaths);
        //5.选项
        Iterable<String> options = null;
        // A blank output root falls back to the classpath root of the context class loader, with a
        // trailing separator. If the resource URL cannot be turned into a URI, the stack trace is
        // printed and outRootDir stays blank.
        if(StringUtils.isBlank(outRootDir)){
            try {
                URL resource = Thread.currentThread().getContextClassLoader().getResource("");
                File classPath = new File(resource.toURI());
                outRootDir=classPath.getAbsolutePath()+File.separator;
            } catch (URISyntaxException e1) {
                e1.printStackTrace();
            }
        }
        String lib=IoTools.getABSPATH()+"WEB-INF/lib";
        // Entries are joined directly. For example, a classes path "/app/classes/" with a.jar and
        // b.jar in the lib folder gives "/app/classes/:/app/lib/a.jar:/app/lib/b.jar" on Unix.
        // "-g" keeps full debug information in the generated classes.
        options = Arrays.asList("-g","-encoding",StandardCharsets.UTF_8.name(),"-classpath",IoTools.getClassesPath()+jarPaths(lib),"-d",outRootDir);//设置类编译输出的路径
        //6.编译任务
        JavaCompiler.CompilationTask task = compiler.getTask(null, fileManager, diagnostics, options, null, compilationUnits);

        // call() runs the whole compilation once and returns true only if every unit compiled
        // without errors. Warnings do not make it false.
        boolean success = task.call();

        // Every collected diagnostic is printed, warnings as well as errors. Because isShowInfo is
        // a constant true, the printing always happens. getMessage(null) uses the default locale.
        for (Diagnostic diagnostic : diagnostics.getDiagnostics()) {
            if(isShowInfo){
                System.out.printf("Code: %s%n" +
                                "Kind: %s%n" +
                                "Position: %s%n" +
                                "Start Position: %s%n" +
                                "End Position: %s%n" +
                                "Source: %s%n" +
                                "Message:   %s%n",
                        diagnostic.getCode(), diagnostic.getKind(),
                        diagnostic.getPosition(), diagnostic.getStartPosition(),
                        diagnostic.getEndPosition(), diagnostic.getSource(),
                        diagnostic.getMessage(null)
                );
            }
        }
        // The file manager is closed only after the task has finished. A failure to close is
        // printed but does not change the returned result.
        try {
            fileManager.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        log.info("Success: " + success);

        return success;
    }
    /**
     * 编译字符串方式的java源代码
     * @param javaClasses map key为类名（必须含包名路径）；value为java源代码字符串
     * @return
     */
    public static boolean compileString(Map<String,String> javaClasses,String outRootDir) {
        File outRootDirFile=new File(StringUtils.defaultString(outRootDir));
        if(!outRootDirFile.exists()){
            outRootDirFile.mkdirs();//创建目录
        }
        //1.生成编译器
        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        //2.编译过程中的诊断信息收集器
        DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<>();
        //3.创建java文件管理器标准实现
        StandardJavaFileManager fileManager = compiler.getStandardFileManager(diagnostics, null, StandardCharsets.UTF_8);
        //4.获取编译文件单元
        List<StringSourceJavaObject> fileObjects = new ArrayList<>();//编译对象list
        Set<Map.Entry<String,String>> entries=javaClasses.entrySet();
        // One in-memory source object is made per map entry. The key becomes the object's file
        // name, so it must be the fully qualified class name.
        for(Map.Entry<String,String> entry:entries){
            fileObjects.add(new StringSourceJavaObject(entry.getKey(),entry.getValue()));
        }
        //5.选项
        Iterable<String> options = null;
        if(StringUtils.isBlank(outRootDir)){
            try {
                URL resource = Thread.currentThread().getContextClassLoader().getResource("");
                File classPath = new File(resource.toURI());
                outRootDir=classPath.getAbsolutePath()+File.separator;
            } catch (URISyntaxException e1) {
                e1.printStackTrace();
            }
        }
        String lib=IoTools.getABSPATH()+"WEB-INF/lib";
        // The same classpath and output settings as the file-based variant, but with no debug
        // flag.
        options = Arrays.asList("-encoding",StandardCharsets.UTF_8.name(),"-classpath",IoTools.getClassesPath()+jarPaths(lib),"-d",outRootDir);//设置类编译输出的路径
        //6.编译任务
        JavaCompiler.CompilationTask task = compiler.getTask(null, fileManager, diagnostics, options, null, fileObjects);

        boolean result = task.call();

        for (Diagnostic diagnostic : diagnostics.getDiagnostics()) {
            if(isShowInfo){
                System.out.printf("Code: %s%n" +
                                "Kind: %s%n" +
                                "Position: %s%n" +
                                "Start Position: %s%n" +
                                "End Position: %s%n" +
                                "Source: %s%n" +
                                "Message:   %s%n",
                        diagnostic.getCode(), diagnostic.getKind(),
                        diagnostic.getPosition(), diagnostic.getStartPosition(),
                        diagnostic.getEndPosition(), diagnostic.getSource(),
                        diagnostic.getMessage(null)
                );
            }
        }
        // The result is logged here before the file manager is closed, the reverse of the order in
        // compileJavaSourceFile.
        log.info("Success: " + result);
        try {
            fileManager.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * lib目录下的jar，每个前面带路径分隔符
     */
    private static String jarPaths(String lib) {
        StringBuilder paths = new StringBuilder();
        // listFiles returns null when the lib directory is missing or is not a directory. The loop
        // guard then yields an empty string, so only the classes path is used. The order of the
        // jars is not specified.
        File[] jars = new File(lib).listFiles((dir, name) -> name.endsWith(".jar"));
        for (int i = 0; jars != null && i < jars.length; i++) {
            // Each jar is prefixed with the platform path separator so the result can be appended
            // straight after the classes path.
            paths.append(File.pathSeparator).append(jars[i].getAbsolutePath());
        }
        return paths.toString();
    }

    /**
     * 自定义编译对象
     */
    private static class StringSourceJavaObject extends SimpleJavaFileObject {
        private String content; //java 源代码的字符串
        public StringSourceJavaObject(String name, String content) {
            super(URI.create("string:///" + name.replace('.', '/') + Kind.SOURCE.extension), Kind.SOURCE);
            this.content = content;
        }

        @Override
        public CharSequence getCharContent(boolean ignoreEncodingErrors) {
            // Returns the stored string whatever the value of the encoding flag, since no byte
            // decoding takes place.
            return this.content;
        }
    }
}
