/*
 * Renders Java source, JSP and Vue files from FreeMarker templates, using a table's column
 * metadata and a scene name as the model. One of the init overloads must run first: it fills the
 * bean, annotation, metaDataList and output root that the create methods read. Each create method
 * builds a target directory, opens a FileWriter on the target file and passes it to one of three
 * renderers. The renderers load a template from the classpath, from a filesystem directory or from
 * string content, build a map of model objects and write the result. The template name fields and
 * the three FreeMarker Configuration objects are static, so their settings are shared by every
 * instance in the JVM.
 */
package com.garvalio.code.generate.utils.util;

import com.garvalio.code.common.CodeConstants;
import com.garvalio.code.config.domain.CodeTemplate;
import com.garvalio.code.config.model.FormOptions;
import com.garvalio.code.config.model.FormProperty;
import com.garvalio.code.config.model.ListOptions;
import com.garvalio.code.config.model.ListProperty;
import com.garvalio.code.generate.utils.beans.Annotation;
import com.garvalio.code.generate.utils.beans.Bean;
import com.garvalio.code.generate.utils.beans.CodeGenerateInfo;
import com.garvalio.code.generate.utils.beans.MetaData;
import com.garvalio.code.generate.utils.db.DBContext;

import freemarker.cache.StringTemplateLoader;
import freemarker.core.ParseException;
import freemarker.template.Configuration;
import freemarker.template.MalformedTemplateNameException;
import freemarker.template.Template;
import freemarker.template.TemplateException;
import freemarker.template.TemplateNotFoundException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 代码生成工具类
 *
 */
public class CodeGenerationUtil {

    public static final Logger log = LoggerFactory.getLogger(CodeGenerationUtil.class);

    /**
     * 注释
     */
    private Annotation annotation = new Annotation();

    /**
     * 类
     */
    private Bean bean = new Bean();

    /**
     * Extra generation settings handed to every template as codeGenerateInfo; an empty object
     * unless the seven-argument init replaces it.
     */
    private CodeGenerateInfo codeGenerateInfo = new CodeGenerateInfo();

    /**
     * 基础数据
     */
    private List<MetaData> metaDataList;
    /**
     * 代码生成根路径
     */
    private String codeGenerationPath;

    // 列表锁定列属性
    List<ListProperty> lockPropertiesList;
    // 列表列属性
    List<ListProperty> listPropertiesList;
    // 次行列表列属性
    List<ListProperty> secondListPropertiesList;
    // 列表选项value
    ListOptions listOptions;
    // 表单列属性
    List<FormProperty> formPropertiesList;
    // 表单选项value
    FormOptions formOptions;

    /**
     * vm文件所在类路径
     */
    private static String TEMPLATE_VM_CLASS_PATH = "";

    /**
     * The four-argument init sets the six backend names. A create method that has a CodeTemplate
     * fallback uses the stored template content only while its name here is blank.
     */
    private static String BEAN_SERVICE_TEMPLATE_VM_NAME = "";
    private static String BEAN_SERVICE_IMPL_TEMPLATE_VM_NAME = "";
    private static String BEAN_SERVICE_TEST_TEMPLATE_VM_NAME = "";
    private static String BEAN_CONTROLLER_TEMPLATE_VM_NAME = "";
    private static String BEAN_CONTROLLER_TEST_TEMPLATE_VM_NAME = "";
    private static String BEAN_DOMAIN_TEMPLATE_VM_NAME = "";
    private static String UI_LIST_TEMPLATE_VM_NAME = "";
    private static String UI_ADD_TEMPLATE_VM_NAME = "";
    private static String UI_EDIT_TEMPLATE_VM_NAME = "";
    private static String UI_DETAIL_TEMPLATE_VM_NAME = "";

    /**
     * Supplies template content and update time for the string-content fallback; only the
     * seven-argument init sets it, so the fallback branches need that overload to have run.
     */
    private CodeTemplate template;

    /**
     * 使用 StringTemplateLoader 的配置 (动态生成模板)
     */
    static Configuration stringTemplateCfg = new Configuration(Configuration.DEFAULT_INCOMPATIBLE_IMPROVEMENTS);

    /**
     * classPath路径模板加载
     */
    static Configuration classPathTemplateCfg;

    /**
     * 文件系统路径模板加载
     */
    static Configuration pathTemplateCfg;

    static {
        // One StringTemplateLoader serves every instance; createCodeWithVMContent gets it back by
        // casting getTemplateLoader(), so it must stay a StringTemplateLoader.
        StringTemplateLoader templateLoader = new StringTemplateLoader();
        stringTemplateCfg.setTemplateLoader(templateLoader);
        // 模板内容以修改时间为版本，每次取模板都检查版本
        stringTemplateCfg.setTemplateUpdateDelayMilliseconds(0);

        // Created here but pointed at its classpath folder by each four-argument init, a change
        // that every instance sees.
        classPathTemplateCfg = new Configuration(Configuration.DEFAULT_INCOMPATIBLE_IMPROVEMENTS);
        pathTemplateCfg = new Configuration(Configuration.DEFAULT_INCOMPATIBLE_IMPROVEMENTS);

        // Templates for createApp resolve relative to CodeConstants.VMFILEPATH; if that directory
        // cannot be set, the stack trace is printed and class initialisation still completes.
        try {
            pathTemplateCfg.setDirectoryForTemplateLoading(new File(CodeConstants.VMFILEPATH));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化
     *
     * @param codeGenerationPath 代码生成根路径
     * @param packagePath        包名
     * @param sceneName          场景（类名）
     * @param tableName          表名
     */
    public void init(String codeGenerationPath, String packagePath, String sceneName, String tableName) {

        // The leading slash makes the lookup start at the classpath root rather than this class's
        // package, so names such as backend/bean.ftl resolve under this folder.
        TEMPLATE_VM_CLASS_PATH = "/com/garvalio/framework/code/generation/templates/";

        // classPath路径设置
        classPathTemplateCfg.setClassForTemplateLoading(this.getClass(), TEMPLATE_VM_CLASS_PATH);

        // 后端代码生成模板
        BEAN_SERVICE_TEMPLATE_VM_NAME = "backend/beanService.ftl";
        BEAN_SERVICE_IMPL_TEMPLATE_VM_NAME = "backend/beanServiceImpl.ftl";
        BEAN_SERVICE_TEST_TEMPLATE_VM_NAME = "backend/beanServiceTest.ftl";
        BEAN_CONTROLLER_TEMPLATE_VM_NAME = "backend/beanController.ftl";
        BEAN_CONTROLLER_TEST_TEMPLATE_VM_NAME = "backend/beanControllerTest.ftl";
        BEAN_DOMAIN_TEMPLATE_VM_NAME = "backend/bean.ftl";

        // Column metadata comes from the database here, whereas the other init overload takes it
        // from the caller.
        DBContext db = new DBContext();
        // 获取表结构
        metaDataList = db.getMetaDataList(tableName);
        // Example: sceneName userInfo gives name UserInfo, lowerName userInfo and lowerPackageName
        // userinfo, which later name the generated classes and their subpackage; an empty
        // sceneName makes substring throw.
        bean.setName(getUpperCaseChar(sceneName));
        bean.setLowerName(getLowerCaseChar(sceneName));
        bean.setLowerPackageName(bean.getLowerName().toLowerCase());
        bean.setPackagePath(packagePath);
        // Author is the operating-system account running the JVM and the date is today's, both
        // reaching templates through annotation.
        annotation.setAuthor(System.getProperties().getProperty("user.name"));
        annotation.setDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        // PropertyUtil.getValue reads a static Properties that stays null until
        // PropertyUtil.initProperties runs, so that call must come before this init.
        annotation.setVersion(PropertyUtil.getValue("version"));

        this.codeGenerationPath = codeGenerationPath;
    }

    /**
     * 使用数据库信息
     *
     * @param codeGenerationPath
     * @param packagePath
     * @param sceneName
     * @param tableName
     * @param metaDataList
     * @param codeGenerateInfo
     * @param template
     */
    public boolean init(String codeGenerationPath, String packagePath, String sceneName, String tableName, List<MetaData> metaDataList, CodeGenerateInfo codeGenerateInfo, CodeTemplate template) {
        // Either guard returns false before any field is touched, leaving earlier state in place.
        if (CollectionUtils.isEmpty(metaDataList)) {
            log.error("metaDataList不能为空");
            return false;
        }
        if (template == null) {
            log.error("模板对象不能为空");
            return false;
        }

        // Unlike the other overload, this one neither queries the database nor sets the static
        // template names. The create methods keep whatever names an earlier four-argument init
        // stored in this JVM, and use this template's content only when those are blank.
        this.codeGenerationPath = codeGenerationPath;
        this.template = template;
        this.metaDataList = metaDataList;

        bean.setName(getUpperCaseChar(sceneName));
        bean.setLowerName(getLowerCaseChar(sceneName));
        bean.setLowerPackageName(bean.getLowerName().toLowerCase());
        bean.setPackagePath(packagePath);
        annotation.setAuthor(System.getProperties().getProperty("user.name"));
        annotation.setDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        // The version is fixed here instead of being read from PropertyUtil.
        annotation.setVersion("1.0");

        // Replaces the default empty object even when the argument is null.
        this.codeGenerateInfo = codeGenerateInfo;

        return true;
    }

    /**
     * controller层
     *
     * @throws IOException
     * @throws TemplateException
     */
    public void createController() throws IOException, TemplateException {

        // Example: root out/, package com.demo and scene userInfo give
        // out/com/demo/userinfo/controller/UserInfoController.java; the root is joined directly,
        // so it must carry its own trailing separator.
        String filePath = codeGenerationPath + getPackagePath() + bean.getLowerPackageName() + "/controller/";
        createFilePath(filePath);
        String vmFileName = bean.getName() + "Controller.ftl";

        String fileName = filePath + bean.getName() + "Controller.java";
        File file = new File(fileName);
        // The writer is opened, and any existing file truncated, before a template is chosen. If
        // the template content is blank, the file is left empty.
        FileWriter fw = new FileWriter(file);

        // 如果配置了class路径下的模板，则使用文件模板生成文件，否则使用传来的模板内容生成文件
        if (StringUtils.isNotBlank(BEAN_CONTROLLER_TEMPLATE_VM_NAME)) {
            createCodeWithVMClassPath(BEAN_CONTROLLER_TEMPLATE_VM_NAME, fw);
        } else {
            // The fallback caches under the key UserInfoController.ftl and uses the template's
            // update time as the version, so stored content is re-read only when that time
            // changes.
            createCodeWithVMContent(vmFileName, template.getController(), template.getUpdateTime().getTime(), fw);
        }
    }

    /**
     * controller层测试
     *
     * @throws IOException
     * @throws TemplateException
     */
    public void createControllerTest() throws IOException, TemplateException {

        // Test sources go under src/test/java of the root, in the same package and subpackage as
        // the main class.
        String filePath = codeGenerationPath + "/src/test/java/" + getPackagePath() + bean.getLowerPackageName() + "/controller/";
        createFilePath(filePath);

        String fileName = filePath + bean.getName() + "ControllerTest.java";
        File file = new File(fileName);
        // Opening the writer truncates any existing file; with a blank test template name it is
        // left empty.
        FileWriter fw = new FileWriter(file);

        // 只能配置class路径下的模板
        createCodeWithVMClassPath(BEAN_CONTROLLER_TEST_TEMPLATE_VM_NAME, fw);
    }

    /**
     * service层
     *
     * @throws IOException
     * @throws TemplateException
     */
    public void createService() throws IOException, TemplateException {

        // Two files are produced in sequence, Service and then ServiceImpl; an exception on the
        // first leaves the second unwritten.
        String filePath = codeGenerationPath + getPackagePath() + bean.getLowerPackageName() + "/service/";
        createFilePath(filePath);
        String vmFileName = bean.getName() + "Service.ftl";

        String fileName = filePath + bean.getName() + "Service.java";
        File file = new File(fileName);
        FileWriter fw = new FileWriter(file);

        // 如果配置了class路径下的模板，则使用文件模板生成文件，否则使用传来的模板内容生成文件
        if (StringUtils.isNotBlank(BEAN_SERVICE_TEMPLATE_VM_NAME)) {
            createCodeWithVMClassPath(BEAN_SERVICE_TEMPLATE_VM_NAME, fw);
        } else {
            createCodeWithVMContent(vmFileName, template.getService(), template.getUpdateTime().getTime(), fw);
        }

        // Example: .../userinfo/service/ becomes .../userinfo/service/impl/ for
        // UserInfoServiceImpl.java.
        filePath = filePath + "impl/";
        createFilePath(filePath);
        String implVmFileName = bean.getName() + "ServiceImpl.ftl";

        fileName = filePath + bean.getName() + "ServiceImpl.java";
        file = new File(fileName);
        fw = new FileWriter(file);

        // 如果配置了class路径下的模板，则使用文件模板生成文件，否则使用传来的模板内容生成文件
        if (StringUtils.isNotBlank(BEAN_SERVICE_IMPL_TEMPLATE_VM_NAME)) {
            createCodeWithVMClassPath(BEAN_SERVICE_IMPL_TEMPLATE_VM_NAME, fw);
        } else {
            // The impl fallback is cached under UserInfoServiceImpl.ftl, a separate key from the
            // service template, so both can hold different content at once.
            createCodeWithVMContent(implVmFileName, template.getServiceImpl(), template.getUpdateTime().getTime(), fw);
        }
    }

    /**
     * service层测试
     *
     * @throws IOException
     * @throws TemplateException
     */
    public void createServiceTest() throws IOException, TemplateException {

        String filePath = codeGenerationPath + "/src/test/java/" + getPackagePath() + bean.getLowerPackageName() + "/service/";
        createFilePath(filePath);

        String fileName = filePath + bean.getName() + "ServiceTest.java";
        File file = new File(fileName);
        FileWriter fw = new FileWriter(file);

        // 只能配置class路径下的模板
        createCodeWithVMClassPath(BEAN_SERVICE_TEST_TEMPLATE_VM_NAME, fw);
    }

    /**
     * domain层
     *
     * @throws IOException
     * @throws TemplateException
     */
    public void createDomain() throws IOException, TemplateException {

        String filePath = codeGenerationPath + getPackagePath() + bean.getLowerPackageName() + "/domain/";
        createFilePath(filePath);
        // The domain fallback key is the bare class name plus .ftl, for example UserInfo.ftl.
        String vmFileName = bean.getName() + ".ftl";

        String fileName = filePath + bean.getName() + ".java";
        File file = new File(fileName);
        FileWriter fw = new FileWriter(file);

        // 如果配置了class路径下的模板，则使用文件模板生成文件，否则使用传来的模板内容生成文件
        if (StringUtils.isNotBlank(BEAN_DOMAIN_TEMPLATE_VM_NAME)) {
            createCodeWithVMClassPath(BEAN_DOMAIN_TEMPLATE_VM_NAME, fw);
        } else {
            createCodeWithVMContent(vmFileName, template.getDomain(), template.getUpdateTime().getTime(), fw);
        }
    }

    /**
     * list层
     *
     * @throws IOException
     * @throws TemplateException
     */
    public void createList() throws IOException, TemplateException {

        // The four JSP pages share one directory, WEB-INF/jsp/<lowerPackageName>/ under the root,
        // and differ only in file name and template name field.
        String filePath = codeGenerationPath + "/src/main/webapp/WEB-INF/jsp/" + bean.getLowerPackageName() + "/";
        createFilePath(filePath);

        String fileName = filePath + "list.jsp";
        File file = new File(fileName);
        FileWriter fw = new FileWriter(file);

        // 只能配置class路径下的模板
        createCodeWithVMClassPath(UI_LIST_TEMPLATE_VM_NAME, fw);
    }

    /**
     * 使用列表选项中的模板内容生成页面
     *
     * @param pageGenerationPath
     * @param fileName
     * @param lockPropertiesList
     * @param listPropertiesList
     * @param secondListPropertiesList
     * @param listOptions
     * @param formPropertiesList
     * @param formOptions
     * @throws IOException
     * @throws TemplateException
     */
    public void createList(String pageGenerationPath, String fileName, List<ListProperty> lockPropertiesList, List<ListProperty> listPropertiesList,
                           List<ListProperty> secondListPropertiesList, ListOptions listOptions, List<FormProperty> formPropertiesList,
                           FormOptions formOptions) throws IOException, TemplateException {
        // These fields stay set on this instance after the call. Every later
        // createCodeWithVMContent render on it, including the backend fallbacks, also receives
        // them in its model.
        this.lockPropertiesList = lockPropertiesList;
        this.listPropertiesList = listPropertiesList;
        this.secondListPropertiesList = secondListPropertiesList;
        this.listOptions = listOptions;
        this.formPropertiesList = formPropertiesList;
        this.formOptions = formOptions;
        createFilePath(pageGenerationPath);
        // The template key is the file name up to its first dot plus .ftl, for example list.vue
        // gives list.ftl; a name without a dot makes indexOf return -1 and substring throw.
        String vmFileName = fileName.substring(0, fileName.indexOf(".")) + ".ftl";
        // pageGenerationPath is joined directly, so it must end with a separator.
        String fileURI = pageGenerationPath + fileName;
        File file = new File(fileURI);
        FileWriter fw = new FileWriter(file);

        // listOptions must be non-null with an update time, which versions the cached template
        // content.
        createCodeWithVMContent(vmFileName, listOptions.getListtemplate(), listOptions.getUpdateTime().getTime(), fw);
    }

    /**
     * add层
     *
     * @throws IOException
     * @throws TemplateException
     */
    public void createAdd() throws IOException, TemplateException {

        String filePath = codeGenerationPath + "/src/main/webapp/WEB-INF/jsp/" + bean.getLowerPackageName() + "/";
        createFilePath(filePath);

        String fileName = filePath + "add.jsp";
        File file = new File(fileName);
        FileWriter fw = new FileWriter(file);

        // 只能配置class路径下的模板
        createCodeWithVMClassPath(UI_ADD_TEMPLATE_VM_NAME, fw);
    }

    /**
     * edit层
     *
     * @throws IOException
     * @throws TemplateException
     */
    public void createEdit() throws IOException, TemplateException {

        String filePath = codeGenerationPath + "/src/main/webapp/WEB-INF/jsp/" + bean.getLowerPackageName() + "/";
        createFilePath(filePath);

        String fileName = filePath + "edit.jsp";
        File file = new File(fileName);
        FileWriter fw = new FileWriter(file);

        // 只能配置class路径下的模板
        createCodeWithVMClassPath(UI_EDIT_TEMPLATE_VM_NAME, fw);
    }

    /**
     * detail层
     *
     * @throws IOException
     * @throws TemplateException
     */
    public void createDetail() throws IOException, TemplateException {

        String filePath = codeGenerationPath + "/src/main/webapp/WEB-INF/jsp/" + bean.getLowerPackageName() + "/";
        createFilePath(filePath);

        String fileName = filePath + "detail.jsp";
        File file = new File(fileName);
        FileWriter fw = new FileWriter(file);

        // 只能配置class路径下的模板
        createCodeWithVMClassPath(UI_DETAIL_TEMPLATE_VM_NAME, fw);
    }

    /**
     * App vue
     *
     * @param pageGenerationPath
     * @param appTemplatePath
     * @param components
     * @throws IOException
     * @throws TemplateException
     */
    public void createApp(String pageGenerationPath, String appTemplatePath, List<String> components) throws IOException, TemplateException {
        // Unlike the other pages, App.vue is rendered from a filesystem template under the
        // directory set in the static block, and components reaches the template as
        // extendedParams.
        createFilePath(pageGenerationPath);
        String fileName = "App.vue";
        String fileURI = pageGenerationPath + fileName;
        File file = new File(fileURI);
        FileWriter fw = new FileWriter(file);

        createCodeWithVMFilePath(appTemplatePath, fw, components);
    }

    /**
     * 根据文件模板创建代码(文件系统路径)
     *
     * @param fileVMPath 模板文件路径
     * @param fw         文件输出流
     * @throws IOException
     * @throws TemplateException
     */
    private void createCodeWithVMFilePath(String fileVMPath, FileWriter fw, Object... extendedParams) throws IOException, TemplateException {
        // A blank path logs, closes the writer and returns without an exception, so the truncated
        // target file is left empty.
        if (StringUtils.isBlank(fileVMPath)) {
            log.error("模板文件路径为空，不能生成代码。");
            fw.close();
            return;
        }
        Template template = pathTemplateCfg.getTemplate(fileVMPath);
        // The keys bean, annotation, list and codeGenerateInfo are the names templates refer to;
        // renaming one breaks every template that uses it.
        Map<String, Object> velocityContext = new HashMap<>();
        velocityContext.put("bean", bean);
        velocityContext.put("annotation", annotation);
        velocityContext.put("list", metaDataList);
        velocityContext.put("codeGenerateInfo", codeGenerateInfo);
        // Varargs are exposed by position: the first as extendedParams, later ones as
        // extendedParams1, extendedParams2 and so on; for example createApp's single list appears
        // only as extendedParams.
        if (extendedParams != null && extendedParams.length != 0) {
            velocityContext.put("extendedParams", extendedParams[0]);
            for (int i = 1; i < extendedParams.length; i++) {
                velocityContext.put("extendedParams" + i, extendedParams[i]);
            }
        }
        // finally closes the writer whether processing succeeds or throws, flushing whatever
        // output was written.
        try {
            template.process(velocityContext, fw);
        } finally {
            fw.close();
        }
    }

    /**
     * 根据文件模板创建代码(class 跟路径)
     *
     * @param fileVMPath 模板文件路径
     * @param fw         文件输出流
     * @throws TemplateNotFoundException
     * @throws MalformedTemplateNameException
     * @throws ParseException
     * @throws IOException
     * @throws TemplateException
     */
    private void createCodeWithVMClassPath(String fileVMPath, FileWriter fw, Object... extendedParams) throws TemplateNotFoundException, MalformedTemplateNameException, ParseException, IOException, TemplateException {
        if (StringUtils.isBlank(fileVMPath)) {
            log.error("模板文件路径为空，不能生成代码。");
            fw.close();
            return;
        }

        // Same contract as createCodeWithVMFilePath, but resolved through classPathTemplateCfg,
        // whose base folder the four-argument init sets.
        Template template = classPathTemplateCfg.getTemplate(fileVMPath);
        Map<String, Object> velocityContext = new HashMap<>();
        velocityContext.put("bean", bean);
        velocityContext.put("annotation", annotation);
        velocityContext.put("list", metaDataList);
        velocityContext.put("codeGenerateInfo", codeGenerateInfo);
        if (extendedParams != null && extendedParams.length != 0) {
            velocityContext.put("extendedParams", extendedParams[0]);
            for (int i = 1; i < extendedParams.length; i++) {
                velocityContext.put("extendedParams" + i, extendedParams[i]);
            }
        }
        try {
            template.process(velocityContext, fw);
        } finally {
            fw.close();
        }
    }

    /**
     * 根据模板内容创建代码
     *
     * @param VMName
     * @param VMContent
     * @return
     * @throws TemplateException
     * @throws IOException
     */
    private String createCodeWithVMContent(String VMName, String VMContent, long lastModified, FileWriter fw) throws TemplateException, IOException {

        // Blank content logs, closes the writer and returns an empty string, leaving the target
        // file empty.
        if (StringUtils.isBlank(VMContent)) {
            log.error("模板内容为空,不能生成代码。 ");
            fw.close();
            return "";
        }

        StringTemplateLoader templateLoader = (StringTemplateLoader) stringTemplateCfg.getTemplateLoader();
        // 检查缓存中的模板是否是最新模板，不是则更新缓存
        Object templateSource = templateLoader.findTemplateSource(VMName);
        // Example: content first put with time 1000 is reused while callers pass 1000, and passing
        // 2000 re-registers it under the same name; the update time, not the content, decides
        // whether the cache is refreshed.
        if (templateSource != null && templateLoader.getLastModified(templateSource) == lastModified) {
            log.info("模板内容未修改，将使用缓存中的模板：" + VMName);
        } else {
            templateLoader.putTemplate(VMName, VMContent, lastModified);
        }

        // Configuration keeps its own parsed-template cache as well; it re-checks the source on
        // every lookup, since the update delay is set to zero above.
        Template temp = stringTemplateCfg.getTemplate(VMName);
        // Besides the four common entries, each list or form value set by the eight-argument
        // createList is added only when non-null, so templates rendered without them see those
        // keys as missing.
        Map<String, Object> velocityContext = new HashMap<>();
        velocityContext.put("bean", bean);
        velocityContext.put("annotation", annotation);
        velocityContext.put("list", metaDataList);
        velocityContext.put("codeGenerateInfo", codeGenerateInfo);
        if (lockPropertiesList != null) {
            velocityContext.put("lockProperties", lockPropertiesList);
        }
        if (listPropertiesList != null) {
            velocityContext.put("listProperties", listPropertiesList);
        }
        if (secondListPropertiesList != null) {
            velocityContext.put("secondListProperties", secondListPropertiesList);
        }
        if (listOptions != null) {
            velocityContext.put("listOptions", listOptions);
        }
        if (formPropertiesList != null) {
            velocityContext.put("formProperties", formPropertiesList);
        }
        if (formOptions != null) {
            velocityContext.put("formOptions", formOptions);
        }
        try {
            temp.process(velocityContext, fw);
        } finally {
            fw.close();
        }
        return fw.toString();
    }

    /**
     * 创建目录
     *
     * @param filePath 文件路径
     */
    private void createFilePath(String filePath) {
        // An existing path is only logged; otherwise mkdirs creates it with any missing parents,
        // and if that fails the later FileWriter open throws.
        File file = new File(filePath);
        if (file.exists()) {
            log.info("已存在目录：" + file.getAbsolutePath());
        } else {
            file.mkdirs();
            log.info("创建[" + file.getAbsolutePath() + "]情况成功！");
        }
    }

    /**
     * 首字符小写
     *
     * @param str
     * @return
     */
    private String getLowerCaseChar(String str) {
        // Lower-cases only the first character, for example UserInfo gives userInfo; an empty
        // string makes substring(0, 1) throw.
        return str.substring(0, 1).toLowerCase() + str.substring(1);
    }

    /**
     * 首字符大写
     *
     * @param str
     * @return
     */
    private String getUpperCaseChar(String str) {
        // Example: userInfo gives UserInfo, and one-letter input a gives A.
        return str.substring(0, 1).toUpperCase() + str.substring(1);
    }

    /**
     * 包所在路径
     *
     * @return
     */
    private String getPackagePath() {
        // Example: com.demo.app becomes com/demo/app/, with the trailing slash that lets callers
        // append the subpackage directly.
        return bean.getPackagePath().replace(".", "/") + "/";
    }

}
