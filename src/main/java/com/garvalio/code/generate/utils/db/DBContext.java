/*
 * Opens one JDBC connection when constructed, using settings read from PropertyUtil, and turns a
 * table's columns into MetaData for code generation. getMetaDataList fetches the table comment
 * with a MySQL or Oracle query, then walks DatabaseMetaData.getColumns, skipping base-class
 * columns and converting the rest through the static helpers. It closes the connection at the end,
 * so each instance serves one call.
 */
package com.garvalio.code.generate.utils.db;

import com.garvalio.code.generate.utils.beans.MetaData;
import com.garvalio.code.generate.utils.util.PropertyUtil;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 数据库上下文
 */
public class DBContext {
	public final static Logger log = LoggerFactory.getLogger(DBContext.class);
	private Connection conn;

	private String driverClassName = PropertyUtil.getValue("jdbc.driverClassName");
	private String url = PropertyUtil.getValue("jdbc.url");
	private String username = PropertyUtil.getValue("jdbc.username");
	private String password = PropertyUtil.getValue("jdbc.password");

	public DBContext() {
		try {
			// Loading the driver class by name lets older drivers register with DriverManager; any
			// failure is rethrown unchecked, so no instance exists without a connection.
			Class.forName(driverClassName).newInstance();
			conn = DriverManager.getConnection(url, username, password);
		} catch (Exception e) {
			log.error("连接数据库异常", e);
			throw new RuntimeException("连接数据库异常", e);
		}
	}

	/**
	 * 获取数据字段对象列表
	 *
	 * @param tableName 表名称
	 */
	public List<MetaData> getMetaDataList(String tableName) {
		List<MetaData> metaDataList = new ArrayList<>();
		try {
			//获取元数据
			DatabaseMetaData dbmd = conn.getMetaData();
			//获取表注释
			PreparedStatement stmt = null;
			ResultSet rsTable = null;
			// The dialect is picked by substring of the driver class name; for any other driver
			// stmt stays null and the table comment stays null.
			if (driverClassName.indexOf("mysql") > -1) {
				stmt = conn.prepareStatement("select table_comment from information_schema.tables where table_name = ?");
			} else if (driverClassName.indexOf("oracle") > -1) {
				stmt = conn.prepareStatement("select comments from user_tab_comments where table_name = ?");
			}
			if (stmt != null) {
				stmt.setString(1, tableName);
				rsTable = stmt.executeQuery();
			}

			String tableComment = null; //表注释
			// If several rows match, such as the same table name in two MySQL schemas, the last
			// row read wins.
			while (rsTable != null && rsTable.next()) {
				tableComment = rsTable.getString(1);
			}

			// Null catalog and schema search every schema, and the table name is a JDBC pattern,
			// so an underscore in it matches any single character.
			ResultSet rs = dbmd.getColumns(null, null, tableName, null);
			//引入包列表
			List<String> sqlTypeList = new ArrayList<>();
			// sqlTypeList is shared by all columns of this table so getImportPackage reports each
			// date type's import only on its first column.
			while (rs.next()) {
				String columnName = rs.getString("COLUMN_NAME");
				// The exclusion compares the converted name, so a column CREATE_TIME becomes
				// createTime and is skipped.
				String propertyName = getPropertyName(columnName);
				//默认基类属性排除
				if ("id".equals(propertyName) || "createUser".equals(propertyName) ||
						"updateUser".equals(propertyName) ||
						"createTime".equals(propertyName) ||
						"updateTime".equals(propertyName)) {
					continue;
				}
				MetaData metaData = new MetaData();
				metaData.setTableName(tableName);
				metaData.setTableComment(tableComment);
				metaData.setColumnName(rs.getString("COLUMN_NAME"));
				metaData.setPropertyName(propertyName);
				metaData.setUpperPropertyName(getUpperPropertyName(propertyName));
				metaData.setPropertyType(getPropertyType(rs.getString("TYPE_NAME")));
				metaData.setLength(String.valueOf(rs.getInt("COLUMN_SIZE")));
				// JDBC reports NULLABLE as 1 for nullable columns; 0 and the unknown value 2 both
				// give false.
				metaData.setNull(rs.getInt("NULLABLE") == 1 ? true : false);
				metaData.setComment(StringUtils.isEmpty(rs.getString("REMARKS")) ? null : rs.getString("REMARKS"));
				metaData.setImportPackage(getImportPackage(rs.getString("TYPE_NAME"), sqlTypeList));
				metaData.setTestValue(getTestValue(rs.getString("TYPE_NAME"), rs.getInt("COLUMN_SIZE")));
				metaDataList.add(metaData);
			}
			rs.close();
			// After this close, a second call on the same instance fails on the closed connection
			// and is rethrown as RuntimeException.
			conn.close();
		} catch (SQLException e) {
			log.error("查询数据库异常", e);
			throw new RuntimeException("查询数据库异常", e);
		}
		return metaDataList;
	}

	/**
	 * 根据sqlType获取导入包
	 */
	public static String getImportPackage(String sqlType, List<String> sqlTypeList) {
		// Example: the first DATETIME column returns java.sql.Timestamp and records DATETIME; a
		// later DATETIME column returns null, but a later TIMESTAMP column returns the same import
		// again because the list is keyed by SQL type.
		sqlType = StringUtils.upperCase(sqlType);
		if (!sqlTypeList.contains(sqlType)) {
			if ("DATETIME".equals(sqlType) || "TIMESTAMP".equals(sqlType)) {
				sqlTypeList.add(sqlType);
				return "java.sql.Timestamp";
			}
			if ("DATE".equals(sqlType)) {
				sqlTypeList.add(sqlType);
				return "java.util.Date";
			}
		}
		return null;
	}

	/**
	 * 根据sqlType获取虚拟测试值
	 */
	public static String getTestValue(String sqlType, int length) {
		sqlType = StringUtils.upperCase(sqlType);
		String value = "junit test";
		// The literal is cut to the column size: VARCHAR(4) gives "juni" in quotes, while sizes of
		// 10 or more keep all ten characters.
		length = (value.length()>length)?length:value.length();
		if ("VARCHAR".equals(sqlType) || "VARCHAR2".equals(sqlType) || "CHAR".equals(sqlType)) {
			return "\"" + value.substring(0, length) + "\"";
		}

		if ("DATE".equals(sqlType)) {
			return "new Date()";
		}

		if ("INT".equals(sqlType) || "LONG".equals(sqlType)) {
			return "1";
		}

		if ("DATETIME".equals(sqlType) || "TIMESTAMP".equals(sqlType)) {
			return "new Timestamp(System.currentTimeMillis())";
		}
		return "\"0\"";
	}

	public static String getUpperPropertyName(String propertyName) {
		return propertyName.substring(0, 1).toUpperCase() + propertyName.substring(1);
	}

	public static String getPropertyName(String propertyName) {
		// Example: USER_LOGIN_NAME is lower-cased, split into user, login and name, then joined as
		// userLoginName.
		propertyName = propertyName.toLowerCase();
		String[] name = propertyName.split("_");
		propertyName = name[0];
		for (int i = 1; i < name.length; i++) {
			propertyName += name[i].substring(0, 1).toUpperCase() + name[i].substring(1);
		}
		return propertyName;
	}

	private String getPropertyType(String sqlType) {
		sqlType = StringUtils.upperCase(sqlType);
		if ("VARCHAR".equals(sqlType) || "VARCHAR2".equals(sqlType) || "CHAR".equals(sqlType)) {
			return "String";
		}

		if ("DATE".equals(sqlType)) {
			return "Date";
		}

		// LONG also maps to Integer, and unlisted types such as NUMBER or BIGINT fall through to
		// String, which matches the quoted "0" test value for them.
		if ("INT".equals(sqlType) || "LONG".equals(sqlType)) {
			return "Integer";
		}

		if ("DATETIME".equals(sqlType) || "TIMESTAMP".equals(sqlType)) {
			return "Timestamp";
		}

		return "String";
	}

	public Connection getConn() {
		return conn;
	}

	public void setConn(Connection newVal) {
		conn = newVal;
	}

	public String getDriverClassName() {
		return driverClassName;
	}

	public void setDriverClassName(String driverClassName) {
		this.driverClassName = driverClassName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
