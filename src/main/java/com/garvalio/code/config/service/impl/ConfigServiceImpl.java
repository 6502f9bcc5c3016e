/*
 * Stores and edits the code-generation settings of each function: properties read from its table,
 * list and form views, options, SQL, buttons and tree settings, all held in one Config that
 * updateContent turns into the saved content. Each save method reads the function through
 * getFunction (cache first, then database), changes its Config, calls updateContent, saves it
 * through the DAO and puts it back into Cache. saveFunction and saveProperty pass property changes
 * through checkProperties so that the list and form views follow the property map. Function-tree
 * lists are cached under key plus parent id and cleared whenever a function is saved or deleted.
 * deploy chains generation, compilation and deployment, while registerResource and deleteFunction
 * add or remove a function's menu and button entries in the resource service.
 */
package com.garvalio.code.config.service.impl;

import com.garvalio.code.common.CodeConstants;
import com.garvalio.code.common.FunctionHelper;
import com.garvalio.code.compile.service.CompileService;
import com.garvalio.code.config.cache.Cache;
import com.garvalio.code.config.domain.CodeFunction;
import com.garvalio.code.config.model.Button;
import com.garvalio.code.config.model.Config;
import com.garvalio.code.config.model.FormOptions;
import com.garvalio.code.config.model.FormProperty;
import com.garvalio.code.config.model.ListOptions;
import com.garvalio.code.config.model.ListProperty;
import com.garvalio.code.config.model.Property;
import com.garvalio.code.config.model.TreeOptions;
import com.garvalio.code.config.service.IConfigService;
import com.garvalio.code.config.service.ServiceEnhance;
import com.garvalio.code.deploy.service.DeployService;
import com.garvalio.code.generate.service.GenerateService;
import com.garvalio.code.persistent.SQLTools;
import com.garvalio.framework.configure.ConfigHelper;
import com.garvalio.framework.datasource.DynamicDatasourceHelper;
import com.garvalio.framework.exception.ConfigException;
import com.garvalio.framework.persistent.DAO;
import com.garvalio.framework.util.BeanTools;
import com.garvalio.framework.util.IoTools;
import com.garvalio.fresource.sdk.client.api.Client;
import com.garvalio.fresource.sdk.client.api.domain.Resourcetree;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 配置的一些服务
 */
@Component
public class ConfigServiceImpl extends ServiceEnhance implements IConfigService {
	public static final Logger log = LoggerFactory.getLogger(ConfigServiceImpl.class);
	@Autowired
	DAO<?> dao;
	/**
	 * Set to the current time at the start of each save method and read by success() to report how
	 * many milliseconds the save took; it is one field shared by every call on this instance.
	 */
	long elapsedTime = 0L;
	@Autowired
	GenerateService gs;
	@Autowired
	CompileService cs;
	@Autowired
	DeployService ds;
	/**
	 * Prefix of the function-tree cache keys; the list for a parent id is stored under key + id,
	 * so a null id gives key + "null".
	 */
	String key = "codeFunctionData";

	/**
	 * Fills types in place from entries such as "a:A", giving {id=a, name=A}; each entry must
	 * contain a colon or type[1] throws ArrayIndexOutOfBoundsException, and types must be at least
	 * as long as fieldTypes.
	 */
	private void splitConfig(String[] fieldTypes, Map<String, String>[] types) {
		for (int i = 0; i < fieldTypes.length; i++) {
			Map<String, String> typeMap = new HashMap<String, String>();
			String[] type = fieldTypes[i].split(":");
			typeMap.put("id", type[0]);
			typeMap.put("name", type[1]);
			types[i] = typeMap;
		}
	}

	/**
	 * 获得uiMap的配置
	 * 
	 * @return
	 */
	public Map<String, String>[] getSelectOptions(String type) {
		// The config value is a semicolon list, e.g. "1:List;2:Form" becomes
		// [{id=1,name=List},{id=2,name=Form}].
		String[] pageTypes = ConfigHelper.getConfig(type).split(";");
		Map<String, String>[] types = new Map[pageTypes.length];
		splitConfig(pageTypes, types);
		return types;
	}

	@SuppressWarnings("unchecked")
	public byte[] saveFunction(CodeFunction function) {
		elapsedTime = System.currentTimeMillis();
		// Looks up by the old function id, so an existing record is found even when the function
		// id itself is being changed; an unknown id yields an empty CodeFunction with a null
		// funId.
		CodeFunction functionDB = getFunction(function.getoFunId());
		boolean isCopyPropertyValue = true;
		if (functionDB.getFunId() != null && functionDB.getFunId().trim().length() > 0) {
			// An existing function keeps its list and form settings as they are; only a new
			// function copies property values into them in checkProperties.
			isCopyPropertyValue = false;
			String oldTable = functionDB.getTableName();
			String newTable = function.getTableName();
			// On the same table the stored Config, with its list, form and button settings,
			// replaces the incoming one; on a different table the incoming Config is kept.
			if (oldTable.equals(newTable)) {
				Config config = functionDB.getConfig();
				config.setFunction(function);
				function.setConfig(config);
			}
		}
		String namespace = function.getNamespace();
		// Checked before any database or cache work, so a rejected namespace leaves nothing
		// written. getFunList in getFileList also relies on paths holding com/garvalio.
		if (!namespace.startsWith("com.garvalio")) {
			log.error("包名请以com.garvalio开头");
			return failure("包名请以com.garvalio开头").toString().getBytes();
		}
		// 更新字段数据库信息
		String tableName = function.getTableName();
		Map<String, Property> propertyMap = function.getConfig().getProperties();
		// Merges the table's current columns into the property map before the list and form views
		// are aligned to it.
		updatePropertyByTableName(tableName, propertyMap);
		/* 检查属性与关联属性ArrayList,FormBean属性值是否对应 */
		checkProperties(function, propertyMap, isCopyPropertyValue);

		function.getConfig().setProperties(propertyMap);

		// 更新config字段
		function.updateContent();

		this.dao.save(function);
		// The cache is refreshed after the save so later getFunction calls return this version
		// rather than the one read at the start.
		Cache.putCodeFunction(function);
		removeFunctionTreeCache();// 因功能节点变化，清除功能树缓存
		return success();
	}

	/**
	 * 移除树功能节点列表缓存数据
	 */
	private void removeFunctionTreeCache() {
		// Clears the root list and the child list of every existing function, because the changed
		// node may appear under any parent.
		List<Map<String, String>> funList = this.dao.getBySql("code.sql.getFunctions", null);
		Cache.removeData(key + null);
		for (Map funMap : funList) {
			Cache.removeData(key + funMap.get("id"));
		}
	}

	/**
	 * 利用数据库连接，根据表名获得的字段信息
	 * 
	 * @param tableName
	 * @param propertyMap
	 */
	public void updatePropertyByTableName(String tableName, Map<String, Property> propertyMap) {
		// try-with-resources closes the connection even when the metadata query throws.
		try (Connection conn = DynamicDatasourceHelper.defaultDataSource().getConnection()) {
			DatabaseMetaData dbmd = conn.getMetaData();

			// Null catalog and schema mean no filter on them; the table name is a JDBC name
			// pattern, so _ and % in it match as wildcards.
			ResultSet rs = dbmd.getColumns(null, null, tableName, null);
			while (rs.next()) {
				String columnName = rs.getString("COLUMN_NAME");
				String propertyName = getPropertyName(columnName);
				// Audit columns are matched after conversion to camelCase, e.g. CREATE_TIME
				// becomes createTime and is skipped.
				if ("id".equals(propertyName) || "createUser".equals(propertyName)
						|| "updateUser".equals(propertyName) || "createTime".equals(propertyName)
						|| "updateTime".equals(propertyName)) {
					continue;
				}
				Property property = new Property();
				// Reusing the stored Property keeps settings such as alias and annotation; only
				// name, type, length, notNull and a non-blank remark are refreshed from the
				// database. Properties whose column no longer exists stay in the map.
				if (propertyMap.containsKey(columnName)) {
					property = propertyMap.get(columnName);
				}
				property.setName(columnName);
				property.setType(getPropertyType(rs.getString("TYPE_NAME")));
				property.setLength(rs.getInt("COLUMN_SIZE"));
				String desc = rs.getString("REMARKS");
				if (StringUtils.isNotBlank(desc))
					property.setDesc(desc);
				// JDBC reports 1 for columnNullable; anything else, including unknown (2), is
				// treated as not null and marked "on".
				property.setNotNull(rs.getInt("NULLABLE") == 1 ? "false" : "on");
				propertyMap.put(columnName, property);
			}
			rs.close();
		} catch (SQLException e) {
			log.error("查询数据库异常", e);
			throw new RuntimeException("查询数据库异常", e);
		}
	}

	/**
	 * 字段名转实体名
	 * 
	 * @param propertyName
	 * @return
	 */
	public static String getPropertyName(String propertyName) {
		// Lower-cases, then capitalises each part after an underscore, e.g. USER_NAME becomes
		// userName; two underscores in a row give an empty part and substring(0, 1) throws
		// StringIndexOutOfBoundsException.
		propertyName = propertyName.toLowerCase();
		String[] name = propertyName.split("_");
		propertyName = name[0];
		for (int i = 1; i < name.length; i++) {
			propertyName += name[i].substring(0, 1).toUpperCase() + name[i].substring(1);
		}
		return propertyName;
	}

	/**
	 * 类型转换
	 * 
	 * @param sqlType
	 * @return
	 */
	private String getPropertyType(String sqlType) {
		// Comparison is on the upper-cased name, and any type not listed, such as NUMBER or
		// BIGINT, falls back to String.
		sqlType = StringUtils.upperCase(sqlType);
		if ("VARCHAR".equals(sqlType) || "VARCHAR2".equals(sqlType) || "CHAR".equals(sqlType)) {
			return "String";
		}
		if ("DATE".equals(sqlType)) {
			return "Date";
		}
		if ("INT".equals(sqlType) || "LONG".equals(sqlType)) {
			return "Integer";
		}
		if ("DATETIME".equals(sqlType) || "TIMESTAMP".equals(sqlType)) {
			return "Timestamp";
		}
		return "String";
	}

	public CodeFunction deleteFunction(String funId) {
		// Read before the row is deleted, so a funId that was never cached is found in the database.
		CodeFunction function = getFunction(funId);
		String jpql = "delete from CodeFunction where funId=?";
		// Removes the row with a JPQL bulk delete, which does not go through the entity cache, so
		// the Cache entry is removed separately.
		this.dao.executeJPQL(jpql, new Object[] { funId });
		Cache.removeCodeFunction(funId);
		// Also drops the child list cached under this function's own id.
		Cache.removeData(key + function.getId());
		removeFunctionTreeCache();// 因功能节点变化，清除功能树缓存
		List<String> list = new ArrayList<String>();
		// The resource ids are gathered from the copy read above, because the database row is
		// already gone.
		processResourcetreeIdList(function, list);
		// The ids are deleted in the resource service after the local delete; a failure there
		// leaves the function already removed here.
		Client fResource = Client.getInstance();
		fResource.delResTree(list);
		// Returns an empty CodeFunction rather than the deleted one.
		return new CodeFunction();
	}

	private Map<String, String> success(String info) {
		Map<String, String> result = new HashMap<String, String>();
		result.put("state", "success");
		result.put("result", info);
		return result;
	}

	/**
	 * Same shape as success(String): a state of "failure" and the message under "result".
	 */
	private Map<String, String> failure(String info) {
		Map<String, String> result = new HashMap<String, String>();
		result.put("state", "failure");
		result.put("result", info);
		return result;
	}

	private byte[] success() {
		try {
			// The configured message is a format template that receives the elapsed milliseconds
			// since the save began.
			String msg = String.format(ConfigHelper.getConfig("CONTROLLER.SUCCESS.MESSAGE"),
					System.currentTimeMillis() - elapsedTime);
			return msg.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Only reached if UTF-8 is unsupported; returns the raw template in the platform charset
		// without the elapsed time.
		return ConfigHelper.getConfig("CONTROLLER.SUCCESS.MESSAGE").getBytes();
	}

	public List<Map<String, Object>> getFunctionsById(String id) {
		// A cached list, even an empty one, is returned without querying the database.
		if (Cache.getData(key + id, List.class) != null) {
			return (List<Map<String, Object>>) Cache.getData(key + id, List.class);
		}
		Map<String, Object> params = new HashMap<String, Object>();
		// A blank id is sent as "" so the query returns the top-level functions.
		params.put("id", StringUtils.isBlank(id) ? "" : id);
		List<Map<String, Object>> functions = (List<Map<String, Object>>) this.dao
				.getBySql("code.sql.getFunctionsById", params);
		List<Map<String, Object>> functionTree = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> functionMap = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < functions.size(); i++) {
			Map<String, Object> function = functions.get(i);
			Map<String, Object> funMap = new HashMap<String, Object>();
			funMap.put("id", function.get("id"));
			// Node label is name plus funId, e.g. "User[user01]".
			funMap.put("text", function.get("name") + "[" + function.get("funId") + "]");
			Map<String, Object> attributes = new HashMap<String, Object>();
			attributes.put("funId", function.get("funId"));
			funMap.put("attributes", attributes);
			// childSize must come back from the query as a Long or the cast throws
			// ClassCastException; "closed" marks nodes that have children so the tree can load
			// them on expand.
			if ((Long) function.get("childSize") > 0L) {
				funMap.put("state", "closed");
			} else {
				funMap.put("state", "open");
			}
			functionMap.add(funMap);
		}
		// A blank id means the root request, so the top-level functions are wrapped in one node
		// titled "功能树" with id "".
		if (StringUtils.isBlank(id)) {
			Map<String, Object> funMap = new HashMap<String, Object>();
			funMap.put("id", "");
			funMap.put("text", "功能树");
			funMap.put("children", functionMap);
			functionTree.add(funMap);
			Cache.putData(key + id, functionTree);
			return functionTree;
		} else {
			Cache.putData(key + id, functionMap);
			return functionMap;
		}
	}

	@SuppressWarnings("unchecked")
	public CodeFunction getFunction(String funId) {
		// Returns the cached copy itself, so callers change the cached object directly before they
		// save.
		if (Cache.getCodeFunction(funId) != null) {
			return Cache.getCodeFunction(funId);
		}
		String jpql = "from CodeFunction where funId=?";
		List<CodeFunction> list = (List<CodeFunction>) this.dao.find(jpql, new Object[] { funId });
		// Only a found function is cached; an unknown funId is queried again on every call and
		// yields an empty CodeFunction.
		if (list.size() > 0) {
			CodeFunction function = list.get(0);
			// parentText is set before caching so cached copies already carry it.
			setFunctionParentText(function);
			Cache.putCodeFunction(function);
			return function;
		}
		return new CodeFunction();
	}

	/**
	 * 寻找父节点文本信息
	 * 
	 * @param function
	 */
	@SuppressWarnings("unchecked")
	private void setFunctionParentText(CodeFunction function) {
		// Looks up the parent by its database id, not its funId; with no parent found parentText
		// is left unchanged.
		String cjpql = "from CodeFunction where id=?";
		List<CodeFunction> clist = (List<CodeFunction>) this.dao.find(cjpql,
				new Object[] { function.getParentId() });
		if (clist.size() > 0) {
			CodeFunction cf = clist.get(0);
			function.setParentText(cf.getName() + "[" + cf.getFunId() + "]");
		}
	}

	public List<Map<String, String>> getCodes(String funId) {
		List<Map<String, String>> filelist = new ArrayList<Map<String, String>>();
		CodeFunction codeFunction = getFunction(funId);
		// getFunction never returns null; an unknown funId gives an empty function and an empty list.
		if (codeFunction.getFunId() != null) {
			String namespace = codeFunction.getNamespace();
			String scene = codeFunction.getScene();
			// Example: namespace com.garvalio.demo and scene User give com/garvalio/demo/user, and
			// generatePath becomes GENERATE_PATH + java/<funId>/com/garvalio/demo/user.
			String pkgPath = namespace.replaceAll("\\.", "/") + "/" + scene.toLowerCase();
			String generatePath = CodeConstants.GENERATE_PATH + "java/" + funId + "/"
					+ pkgPath;
			// Cuts the absolute path at /src/main/ to find the project root. Example:
			// /p/src/main/resources becomes /p/src/main/java/com/garvalio/x/scene.
			String srcPath = IoTools.getABSPATH().replaceFirst("/src/main/.*", "")
					+ "/src/main/java/" + pkgPath;

			// 判断srcPath文件夹是否存在
			File file = new File(srcPath);
			if (!file.exists()) {
				// Code already copied into the project source tree is preferred; the generated
				// directory is used only when that folder is missing.
				file = new File(generatePath);
			}
			getFileList(file, filelist);
		}
		return filelist;
	}

	/**
	 * * 递归获得文件夹下java文件全路径
	 * 
	 * @param dir
	 * @param filelist
	 * @return
	 */
	private List<Map<String, String>> getFileList(File dir, List<Map<String, String>> filelist) {
		// listFiles returns null for a missing or unreadable directory, which leaves the list
		// unchanged.
		File[] files = dir.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				String fileName = files[i].getName();
				if (files[i].isDirectory()) {
					// Depth-first recursion, so files from nested folders are added to the same
					// list.
					getFileList(new File(files[i].getAbsolutePath()), filelist);
				} else if (fileName.endsWith(".java")) {
					Map<String, String> map = new HashMap<String, String>();
					String filePath = files[i].getAbsolutePath();
					String parentPath = files[i].getParent();
					String path = files[i].getPath();
					// codeType is the name of the file's directory, e.g.
					// .../user/service/UserService.java gives "service".
					map.put("codeType", parentPath.substring(parentPath.lastIndexOf(File.separator)+1));
					map.put("codeFileName", fileName);
					map.put("codeFilePath", filePath);
					// Assumes every file sits under a com/garvalio directory. Otherwise indexOf
					// returns -1 and substring throws.
					String pkg = parentPath.substring(parentPath.indexOf("com"+File.separator+"garvalio"))
							.replace(File.separator, ".");
					map.put("codePackagePath", pkg );
					filelist.add(map);
				}
			}
		}
		return filelist;
	}

	public Map<String, String> getCodeContent(String codeFilePath) {
		Map<String, String> map = new HashMap<String, String>();
		// A blank path, a path outside the code directories or any read error returns an empty map
		// with no "content".
		if (StringUtils.isNotBlank(codeFilePath)) {
			try {
				File codeFile = new File(codeFilePath);
				if (!isInCodeDir(codeFile)) {
					return map;
				}
				FileReader fr = new FileReader(codeFile);
				BufferedReader br = new BufferedReader(fr);
				StringBuilder sb = new StringBuilder();
				String str = "";
				while ((str = br.readLine()) != null) {
					// Each line is HTML-escaped so the source can be shown in a page as text.
					sb.append(StringEscapeUtils.escapeHtml(str) + "\n");
				}
				map.put("content", sb.toString());
				br.close();
				fr.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	/**
	 * 判断文件是否位于源码目录或代码生成目录下
	 */
	private boolean isInCodeDir(File file) throws IOException {
		// The canonical path resolves ".." and symbolic links, so a path that walks out of the
		// base directory is compared by where it really points.
		String path = file.getCanonicalPath();
		String[] bases = { CodeConstants.GENERATE_PATH + "java/",
				IoTools.getABSPATH().replaceFirst("/src/main/.*", "") + "/src/main/java/" };
		for (String base : bases) {
			String basePath = new File(base).getCanonicalPath();
			// Adding the separator stops a sibling folder such as .../javaOld from matching the
			// base .../java.
			if (path.startsWith(basePath + File.separator)) {
				return true;
			}
		}
		return false;
	}

	public Map<String, Object> getProperties(String funId) {
		CodeFunction function = getFunction(funId);
		// Returns the properties of the stored Config, not the table's current columns.
		return list2ResultEasyUi(function.getConfig().getProperties());
	}

	/**
	 * null check
	 * 
	 * @param map
	 * @return
	 */
	private boolean nvl(Map<?, ?> map) {
		// Treats null and empty alike, e.g. both nvl(null) and nvl(new HashMap()) are true.
		if (map == null || map.size() == 0) {
			return true;
		}
		return false;
	}

	public Object saveProperty(Property[] properties) {
		elapsedTime = System.currentTimeMillis();
		// The function id is taken from the first element only, so an empty array throws and every
		// element is assumed to share it.
		CodeFunction function = getFunction(properties[0].getFunId());
		Map<String, Property> propertyMap = new HashMap<String, Property>();
		for (int i = 0; i < properties.length; i++) {
			String key = properties[i].getName();
			// Keyed by name; a repeated name keeps the last property.
			propertyMap.put(key, properties[i]);
		}
		// true copies each property's new values into the matching list and form entries.
		checkProperties(function, propertyMap, true);
		function.getConfig().setProperties(propertyMap);
		function.updateContent();
		this.dao.save(function);
		Cache.putCodeFunction(function);
		return success();
	}

	/**
	 * 当Property属性更新与重新配置function时，会影响ListProperty与FormProperty<br/>
	 * 这里需要检查listProperties与formProperties属性是否适应新的配置
	 */
	private void checkProperties(CodeFunction function, Map<String, Property> propertyMap,
			boolean isCopyPropertyValue) {
		// The keys are copied into arrays so entries can be removed from the maps while looping
		// without ConcurrentModificationException.
		Object[] keys = function.getConfig().getListProperties().keySet().toArray();
		Map<String, ListProperty> lists = function.getConfig().getListProperties();
		Map<String, FormProperty> forms = function.getConfig().getFormProperties();
		for (Object key : keys) {
			if (!propertyMap.containsKey(key)) {
				lists.remove(key); // 当propertyMap不存在listProperty,则移除该属性
				forms.remove(key);
			}
		}
		keys = propertyMap.keySet().toArray();
		for (Object key : keys) {
			// A key present in lists but missing from forms gets a new FormProperty first.
			if (!lists.containsKey(key)) {
				// A property new to the list view gets fresh list and form copies taken from it.
				ListProperty listp = BeanTools.copyBean(propertyMap.get(key), ListProperty.class);
				lists.put(key.toString(), listp);
				FormProperty formp = BeanTools.copyBean(propertyMap.get(key), FormProperty.class);
				forms.put(key.toString(), formp);
			} else {
				if (!forms.containsKey(key)) {
					forms.put(key.toString(), BeanTools.copyBean(propertyMap.get(key), FormProperty.class));
				}
				if (isCopyPropertyValue) {// 需要更名属性及修改属性值
					// Runs before the Config is saved, so renamed or retyped properties reach the
					// list and form entries too.
					copyPropertyValue(propertyMap.get(key), lists.get(key), forms.get(key));
				}
			}
		}
		function.getConfig().setListProperties(lists);
		function.getConfig().setFormProperties(forms);
		function.updateContent();
	}

	/**
	 * 拷贝属性的值
	 * 
	 * @param p
	 * @param listProperty
	 * @param formProperty
	 */
	private void copyPropertyValue(Property p, ListProperty listProperty, FormProperty formProperty) {
		// 列表属性拷贝
		listProperty.setName(p.getName());
		// Display settings of the list entry that a Property lacks are left unchanged.
		listProperty.setDesc(p.getDesc());
		listProperty.setAlias(p.getAlias());
		listProperty.setRefProperty(p.getRefProperty());
		listProperty.setType(p.getType());
		listProperty.setLength(p.getLength());
		listProperty.setPrecision(p.getPrecision());
		listProperty.setNotNull(p.getNotNull());
		listProperty.setAnnotation(p.getAnnotation());
		// 表单属性拷贝
		formProperty.setName(p.getName());
		formProperty.setDesc(p.getDesc());
		formProperty.setAlias(p.getAlias());
		formProperty.setRefProperty(p.getRefProperty());
		formProperty.setType(p.getType());

		// Only the form copy takes typeDesc; the list copy does not.
		formProperty.setTypeDesc(p.getTypeDesc());

		formProperty.setLength(p.getLength());
		formProperty.setPrecision(p.getPrecision());
		formProperty.setNotNull(p.getNotNull());
		formProperty.setAnnotation(p.getAnnotation());
	}

	public Map<String, Object> listProperties(String funId) {
		CodeFunction function = getFunction(funId);
		// No list settings saved yet but properties present: a list view is built from the
		// properties for display only and is not stored.
		if (nvl(function.getConfig().getListProperties())
				&& !nvl(function.getConfig().getProperties())) {
			Map<String, ListProperty> listProperties = new HashMap<String, ListProperty>();
			Collection<Property> pList = function.getConfig().getProperties().values();

			Iterator<Property> it = pList.iterator();
			while (it.hasNext()) {
				Property p = it.next();
				ListProperty listProperty = BeanTools.copyBean(p, ListProperty.class);
				listProperties.put(listProperty.getName(), listProperty);
			}
			return list2ResultEasyUi(listProperties);
		}
		return list2ResultEasyUi(function.getConfig().getListProperties());
	}

	public Object saveListProperty(ListProperty[] properties) {
		elapsedTime = System.currentTimeMillis();
		CodeFunction function = getFunction(properties[0].getFunId());
		Map<String, ListProperty> listPropertyMap = new HashMap<String, ListProperty>();
		for (int i = 0; i < properties.length; i++) {
			// The whole list map is replaced, keyed by name; entries not sent are dropped.
			listPropertyMap.put(properties[i].getName(), properties[i]);
		}
		function.getConfig().setListProperties(listPropertyMap);
		function.updateContent();
		this.dao.save(function);
		Cache.putCodeFunction(function);
		return success();
	}

	public Object saveListOptions(ListOptions listOptions) {
		elapsedTime = System.currentTimeMillis();
		CodeFunction function = getFunction(listOptions.getFunId());
		// A null template keeps the stored one, so a form that omits the template does not clear
		// it.
		if (listOptions.getListtemplate() == null) {
			listOptions.setListtemplate(function.getConfig().getListOptions().getListtemplate());
		}
		function.getConfig().setListOptions(listOptions);
		function.updateContent();
		this.dao.save(function);
		Cache.putCodeFunction(function);
		return success();
	}

	public ListOptions getListOptions(String funId) {
		CodeFunction function = getFunction(funId);
		return function.getConfig().getListOptions();
	}

	public Map<String, String> getSQL(String funId) {
		// Goes through FunctionHelper instead of getFunction; both read the cached copy first.
		CodeFunction function = FunctionHelper.getFunction(funId);
		Map<String, String> resultMap = new HashMap<String, String>();
		// A saved non-empty SQL wins; otherwise SQLTools builds a query from the function with no
		// parameters.
		if (function.getConfig().getListOptions().getSql() == null
				|| function.getConfig().getListOptions().getSql().length() == 0) {
			resultMap.put("sql", new SQLTools().getQuerySQL(function, new HashMap<String, String>()));
		} else {
			resultMap.put("sql", function.getConfig().getListOptions().getSql());
		}
		return resultMap;
	}

	public byte[] saveSQL(String funId, String sql) {
		CodeFunction function = FunctionHelper.getFunction(funId);
		// An empty string is stored as given, and getSQL then falls back to the generated query.
		function.getConfig().getListOptions().setSql(sql);
		function.updateContent();
		this.dao.save(function);
		Cache.putCodeFunction(function);
		// Returns a fixed message in the platform charset, without the elapsed time the other
		// saves report.
		return "sql保存成功".getBytes();
	}

	public Map<String, Object> formProperties(String funId) {
		CodeFunction function = getFunction(funId);
		// Same fallback as listProperties, building form entries from the properties without
		// storing them.
		if (nvl(function.getConfig().getFormProperties())
				&& !nvl(function.getConfig().getProperties())) {
			Map<String, FormProperty> formProperties = new HashMap<String, FormProperty>();
			Collection<Property> pList = function.getConfig().getProperties().values();

			Iterator<Property> it = pList.iterator();
			while (it.hasNext()) {
				Property p = it.next();
				FormProperty formProperty = BeanTools.copyBean(p, FormProperty.class);
				formProperties.put(formProperty.getName(), formProperty);
			}
			return list2ResultEasyUi(formProperties);
		}
		return list2ResultEasyUi(function.getConfig().getFormProperties());
	}

	public Object saveFormProperty(FormProperty[] properties) {
		elapsedTime = System.currentTimeMillis();
		CodeFunction function = getFunction(properties[0].getFunId());
		Map<String, FormProperty> formPropertyMap = new HashMap<String, FormProperty>();
		for (int i = 0; i < properties.length; i++) {
			formPropertyMap.put(properties[i].getName(), properties[i]);
		}
		function.getConfig().setFormProperties(formPropertyMap);
		function.updateContent();
		this.dao.save(function);
		Cache.putCodeFunction(function);
		return success();
	}

	public Object saveFormOptions(FormOptions formOptions) {
		elapsedTime = System.currentTimeMillis();
		CodeFunction function = getFunction(formOptions.getFunId());
		// As in saveListOptions, a null template keeps the stored form template.
		if (formOptions.getFormTemplate() == null) {
			formOptions.setFormTemplate(function.getConfig().getFormOptions().getFormTemplate());
		}
		function.getConfig().setFormOptions(formOptions);
		function.updateContent();
		this.dao.save(function);
		Cache.putCodeFunction(function);
		return success();
	}

	@Override
	public FormOptions getFormOptions(String funId) {
		CodeFunction function = getFunction(funId);
		return function.getConfig().getFormOptions();
	}

	public Map<String, Object> getButtons(String funId) {
		CodeFunction function = getFunction(funId);
		List<Button> btnList = convertList(function.getConfig().getButtons());
		return list2ResultEasyUi(btnList);
	}

	private List<Button> convertList(Map<String, Button> buttons) {
		List<Button> list = new ArrayList<Button>();
		// Order follows the map's key order, which for a HashMap is not the order the buttons were
		// saved in.
		Iterator<String> it = buttons.keySet().iterator();
		while (it.hasNext()) {
			Button btn = buttons.get(it.next());
			list.add(btn);
		}
		return list;
	}

	public Object saveButton(Button[] buttons) {
		elapsedTime = System.currentTimeMillis();
		CodeFunction function = getFunction(buttons[0].getFunId());
		Map<String, Button> buttonMap = new HashMap<String, Button>();
		for (int i = 0; i < buttons.length; i++) {
			// Keyed by type and page, e.g. "add_list"; two buttons with the same type and page
			// keep only the last.
			buttonMap.put(buttons[i].getType() + "_" + buttons[i].getPage(), buttons[i]);
		}
		function.getConfig().setButtons(buttonMap);
		function.updateContent();
		this.dao.save(function);
		Cache.putCodeFunction(function);
		return success();
	}

	private String getScheme() {
		String scheme = null;
		try (Connection conn = DynamicDatasourceHelper.defaultDataSource().getConnection()) {
			// The catalog of the default data source is used as the schema name; null is returned
			// if the connection fails.
			scheme = conn.getCatalog();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return scheme;
	}

	public List<?> getTables() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("scheme", getScheme());
		return this.dao.getBySql("code.sql.tables", params);
	}

	@Override
	public List<?> getFields(String tableName) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("scheme", getScheme());
		params.put("tableName", tableName);
		return this.dao.getBySql("code.sql.fields", params);
	}

	/**
	 * 获取流程列表
	 * 
	 * @return
	 */
	@Override
	public List<?> getProcessList() {
		return this.dao.getBySql("code.sql.processList", null);
	}

	/**
	 * 获取tree配置信息
	 */
	@Override
	public TreeOptions getTreeOptions(String funId) {
		CodeFunction function = getFunction(funId);
		return function.getConfig().getTreeOptions();
	}

	/**
	 * 保存tree配置信息
	 */
	@Override
	public Object saveTreeOptions(TreeOptions treeOptions) {
		elapsedTime = System.currentTimeMillis();
		CodeFunction function = getFunction(treeOptions.getFunId());
		// A null template keeps the stored tree template.
		if (treeOptions.getTreeTemplate() == null) {
			treeOptions.setTreeTemplate(function.getConfig().getTreeOptions().getTreeTemplate());
		}
		function.getConfig().setTreeOptions(treeOptions);
		function.updateContent();
		this.dao.save(function);
		Cache.putCodeFunction(function);
		return success();
	}

	/**
	 * 单功能配置一键部署
	 */
	@Override
	public Object deploy(String funId, HttpServletRequest request, HttpServletResponse response) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("funId", funId);
		// 代码生成
		long start = System.currentTimeMillis();
		// Each later stage runs only when the previous result has state "success"; otherwise that
		// result is returned as is.
		Map<String, String> result = gs.generateCode(param);
		if ("failure".equals(result.get("CodeConstants.RESULT_STATE"))) {
			throw new ConfigException("生成代码失败");
		}
		long generateTime = System.currentTimeMillis();
		log.info("代码生成用时：" + (generateTime - start) + "ms");
		// 编译代码
		long compileCodeTime = -1L;
		if ("success".equals(result.get("state"))) {
			log.info("完成代码生成,开始执行编译!" + result.get("result"));
			// Compilation replaces result, so deployment depends on the compile outcome rather
			// than the generate outcome.
			result = cs.compileCode(param);
			if ("failure".equals(result.get("CodeConstants.RESULT_STATE"))) {
				throw new ConfigException("编译代码失败");
			}
			compileCodeTime = System.currentTimeMillis();
			log.info("后端代码编译用时：" + (compileCodeTime - generateTime) + "ms");
		}
		// 部署代码
		long deployCodeTime = -1L;
		if ("success".equals(result.get("state"))) {
			log.info("完成代码编译,开始执行部署!" + result.get("result"));
			try {
				// Any exception from deployment, including the ConfigException thrown just below,
				// is caught and turned into a failure map.
				result = ds.deployCode(param, request, response);
				
				if ("failure".equals(result.get("CodeConstants.RESULT_STATE"))) {
					throw new ConfigException("部署代码失败");
				}
				deployCodeTime = System.currentTimeMillis();
				log.info("部署代码用时：" + (deployCodeTime - compileCodeTime) + "ms");
			} catch (Exception e) {
				e.printStackTrace();
				return failure("部署代码失败");
			}
		}
		if ("success".equals(result.get("state"))) {
			log.info("完成代码部署!" + result.get("result"));
		}
		return result;
	}

	@Override
	public byte[] registerResource(String funId) {
		elapsedTime = System.currentTimeMillis();
		List<Resourcetree> resList = new ArrayList<Resourcetree>();
		CodeFunction codeFunction = getFunction(funId);
		// The menu entry and one entry per button are sent to the resource service together.
		processResourcetreeList(codeFunction, resList);
		Client fResource = Client.getInstance();
		fResource.saveResTree(resList);
		return success();

	}

	private void processResourcetreeList(CodeFunction codeFunction, List<Resourcetree> resList) {
		String appCode = ConfigHelper.getConfig("sso.appCode");
		// 关联资源主菜单
		Resourcetree menuResource = new Resourcetree();
		menuResource.setId(codeFunction.getResourceId());
		menuResource.setName(codeFunction.getName());
		menuResource.setCode(codeFunction.getResourceCode());
		// Type "0" marks the menu entry and type "1" a button, each pointing to /code/<scene>/page
		// or /code/<scene>/<page>.
		menuResource.setType("0");
		menuResource.setSort(0);
		menuResource.setUrl("/code/" + codeFunction.getScene() + "/page");
		menuResource.setAppId(appCode);
		menuResource.setNamePath(codeFunction.getResourcePath());
		resList.add(menuResource);

		// 关联资源按钮
		List<Button> btnList = convertList(codeFunction.getConfig().getButtons());
		for (int i = 0; i < btnList.size(); i++) {
			Button btn = btnList.get(i);
			Resourcetree btnResource = new Resourcetree();
			btnResource.setId(btn.getResourceId());
			btnResource.setName(btn.getName());
			btnResource.setCode(btn.getCode());
			btnResource.setType("1");
			btnResource.setSort(btn.getSerialNumber());
			btnResource.setExt(btn.getConfig());
			btnResource.setUrl("/code/" + codeFunction.getScene() + "/" + btn.getPage());
			btnResource.setAppId(appCode);
			// Example: resource path "Admin", function name "Users" and page description "List"
			// give "Admin/Users/List".
			btnResource.setNamePath(codeFunction.getResourcePath() + "/" + menuResource.getName()
					+ "/" + btn.getPageDesc());
			resList.add(btnResource);
		}
	}

	/**
	 * Collects the ids in the same order as processResourcetreeList, so deleteFunction removes the
	 * entries registerResource saved.
	 */
	private void processResourcetreeIdList(CodeFunction codeFunction, List<String> list) {
		// 关联资源主菜单
		list.add(codeFunction.getResourceId());
		// 关联资源按钮
		List<Button> btnList = convertList(codeFunction.getConfig().getButtons());
		for (int i = 0; i < btnList.size(); i++) {
			Button btn = btnList.get(i);
			list.add(btn.getResourceId());
		}
	}

}
