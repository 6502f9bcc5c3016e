/*
 * Turns a function's list configuration into SQL text. It either extends a configured custom list
 * SQL with filter and sort clauses, or builds select, from, left joins, where and order by with
 * MyBatis's SqlBuilder. The where and tables builders are instance state that getWhereClause and
 * getColumns append to, so one instance serves one query. getColumns must run before FROM reads
 * tables, since it adds the left joins. Properties are walked in map order, which sets the order
 * of columns, conditions and sort keys.
 */
package com.garvalio.code.persistent;

import com.garvalio.code.common.FunctionHelper;
import com.garvalio.code.config.domain.CodeFunction;
import com.garvalio.code.config.model.Config;
import com.garvalio.code.config.model.ListProperty;
import com.garvalio.framework.util.BeanTools;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.apache.ibatis.jdbc.SqlBuilder.*;

public class SQLTools {
	/**
	 * Matches an underscore followed by one word character, used to camel-case column aliases.
	 */
	private static Pattern linePattern = Pattern.compile("_(\\w)");
	/**
	 * Never reset, so every getWhereClause call on the same instance appends to the earlier text.
	 */
	private StringBuilder where=new StringBuilder();
	/**
	 * Joins both where conditions and extra join conditions; getOrders uses its own " , ".
	 */
	private String joinSymbol=" and ";
	/**
	 * Starts as "table alias", and getColumns appends one left join per referenced table.
	 */
	private StringBuilder tables=new StringBuilder();
	public String getQuerySQL(CodeFunction function,Map<String,String> m){
		String listSQL=function.getConfig().getListOptions().getSql();
		// A custom SQL that already contains "order by" is returned as is, with no filters added.
		if(listSQL!=null && listSQL.toLowerCase().indexOf("order by")>-1)return listSQL;
		
		Map<String,ListProperty> listPropertyMap=function.getConfig().getListProperties();
		// For example, "sys_user" gives the alias "sysuser_".
		String tableAlias=function.getTableName().replaceAll("_", "")+"_";
		this.tables.append(function.getTableName()+" "+tableAlias);
		if(listSQL!=null && listSQL.length()!=0){
			// Any "where" in the custom SQL, matched case-insensitively, makes the filters go
			// after " and " instead of " where ".
			if(listSQL.toLowerCase().indexOf("where")>-1){
				StringBuilder sql=new StringBuilder(listSQL);
				String where=this.getWhereClause(tableAlias,listPropertyMap,m); 
				if(where!=null){
					sql.append(" and ").append(where);
				}
				String orderby=this.getOrders(listPropertyMap);
				if(orderby!=null){
					sql.append(" order by ").append(orderby);
				}
				return sql.toString();
			}else{
				StringBuilder sql=new StringBuilder(listSQL);
				String where=this.getWhereClause(tableAlias,listPropertyMap,m); 
				if(where!=null){
					sql.append(" where ").append(where);
				}
				String orderby=this.getOrders(listPropertyMap);
				if(orderby!=null){
					sql.append(" order by ").append(orderby);
				}
				return sql.toString();
			}
		}else{
			// BEGIN resets SqlBuilder's per-thread state, and SQL() returns the text built since
			// then.
			BEGIN();
			SELECT(this.getColumns(tableAlias,listPropertyMap));
			FROM(this.tables.toString());
			String where=this.getWhereClause(tableAlias,listPropertyMap,m); 
			if(where!=null){
				WHERE(where);
			}
			String orderby=this.getOrders(listPropertyMap);
			if(orderby!=null){
				ORDER_BY(orderby);
			}
			return SQL();
		}
	}

	/**
	 * Collects the map keys whose sortName is "on" as "key sortOrder". For example, name/asc and
	 * age/desc give "name asc , age desc". Returns null when no property sorts.
	 */
	private String getOrders(Map<String,ListProperty> listPropertyMap){
		StringBuilder orders=new StringBuilder();
		String joinSymbol=" , ";
		Iterator<String> it=listPropertyMap.keySet().iterator();
		while(it.hasNext()){
			String field=it.next();
			ListProperty lp=listPropertyMap.get(field);
			if(lp.getSortName()!=null && "on".equals(lp.getSortName())){
				orders.append(field).append(" ").append(lp.getSortOrder()).append(joinSymbol);
			}
		}
		// Cuts off the trailing " , " separator.
		if(orders.length()>joinSymbol.length()){
			return orders.substring(0, orders.length()-joinSymbol.length());
		}else{
			return null;
		}
	}
	
	/**
	 * A property adds a condition only when m holds a value under its name. The value itself is
	 * read from m under the property's map key, and conditions are joined with " and ".
	 */
	private String getWhereClause(String tableAlias,Map<String,ListProperty> listPropertyMap,Map<String,String> m){
		Iterator<String> it=listPropertyMap.keySet().iterator();
		while(it.hasNext()){
			String field=it.next();
			ListProperty lp=listPropertyMap.get(field);
			if(m.get(lp.getName())==null)continue;
			where.append(lp.getName());
			// A value of abc gives "name like'%abc%'".
			if("like".equals(lp.getQueryType())){
				// quotes are doubled so the value stays inside the string literal
				where.append(" like").append("'%").append(String.valueOf(m.get(field)).replace("'", "''")).append("%'");
			}else{
				// A non-empty queryType is used verbatim as the operator. For example, ">=" with
				// 18 gives "age>='18'". Without one, "=" is used.
				if(lp.getQueryType()!=null && lp.getQueryType().length()>0){
					where.append(lp.getQueryType()).append(this.toLiteral(m.get(field)));
				}else{
					where.append("=").append(this.toLiteral(m.get(field)));
				}
			}
			where.append(joinSymbol);
		}
		
		// Drops the trailing " and ", or returns null when m matched no property.
		if(where.length()>joinSymbol.length()){
			return where.substring(0, where.length()-joinSymbol.length());
		}else{
			return null;
		}
	}
	
	/**
	 * Treats null as empty and trims anything else.
	 */
	private String nvl(String value){
		if(value==null)return "";
		return value.trim();
	}
	
	/**
	 * Doubling embedded quotes turns O'Brien into 'O''Brien'. A null value becomes the text 'null'
	 * through String.valueOf.
	 */
	private String toLiteral(String value){
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}
	
	/**
	 * Always selects alias.id first, then each property whose isList is "on", aliased by its
	 * camel-cased name. With none, it returns just "alias.id".
	 */
	private String getColumns(String tableAlias,Map<String,ListProperty> listPropertyMap){
		StringBuilder columns=new StringBuilder(tableAlias+".id,");
		Iterator<String> it=listPropertyMap.keySet().iterator();
		while(it.hasNext()){
			ListProperty lp=listPropertyMap.get(it.next());
			if(!"on".equals(lp.getIsList())){
				continue;
			}
			// Lowercased, so the split join parts are lowercase, while the subquery branch below
			// uses the original text.
			String refProperty=nvl(lp.getRefProperty()).toLowerCase();
			if(refProperty.length()==0){
				columns.append(tableAlias).append(".").append(lp.getName());
			}else if(refProperty.startsWith("select ")){
				columns.append("(").append(lp.getRefProperty()).append(") ");
			}else{
				// format: localColumn:refTable:refColumn:refKey[:(extra join condition)]
				String[] references=refProperty.split(":");
				// For example, "dept_id:sys_dept:dept_name:id" selects sys_dept.dept_name and
				// joins "left join sys_dept on sys_dept.id=alias.dept_id".
				columns.append(references[1]).append(".").append(references[2]);
				// A substring search over all of tables, so a table already named there is not
				// joined again.
				if(this.tables.indexOf(references[1])==-1){
					// each joined table's on clause goes right after its left join
					StringBuilder on=new StringBuilder(" on ");
					on.append(references[1]).append(".").append(references[3]).append("=").append(tableAlias).append(".").append(references[0]).append(joinSymbol);
					// The extra part must be longer than two characters. Its first and last
					// characters are stripped, so "(sys_dept.flag=1)" adds "sys_dept.flag=1".
					// Because of the split on ":", it cannot hold a colon.
					if(references.length>4 && references[4].trim().length()>2){
						String condition=references[4].trim().substring(1,references[4].trim().length()-1);
						on.append(condition).append(joinSymbol);
					}
					// Removes the final " and " from the on clause.
					this.tables.append(" left join ").append(references[1]).append(on.substring(0,on.length()-joinSymbol.length()));
				}
			}
			columns.append(" as ").append(this.getPropertyName(lp.getName()));
			columns.append(",");
		}
		// Drops the trailing comma.
		return columns.substring(0,columns.length()-1);
	}
	
	/**
	 * Lowercases, then uppercases each letter that follows an underscore, so "DEPT_NAME" becomes
	 * "deptName".
	 */
	private Object getPropertyName(String str){
		str = str.toLowerCase();  
        Matcher matcher = linePattern.matcher(str);  
        StringBuffer sb = new StringBuffer();  
        while(matcher.find()){  
            matcher.appendReplacement(sb, matcher.group(1).toUpperCase());  
        }  
        matcher.appendTail(sb);  
        return sb.toString();
	}
	
	/**
	 * 导出的sql：columns中是列表属性的字段（未指定时为列表显示的字段），列名为驼峰形式
	 */
	public String getExportSQL(Config config,Map<String ,Object> m,List<String> columns){
		Map<String,ListProperty> listPropertyMap=config.getListProperties();
		// Given columns, only the keys found in the config are kept, in the caller's order. Each
		// is passed through BeanTools.copyBean and then has isList forced to "on". Unknown keys
		// are skipped.
		if(columns!=null && columns.size()>0){
			listPropertyMap=new LinkedHashMap<String,ListProperty>();
			for(String column:columns){
				ListProperty lp=config.getListProperties().get(column);
				if(lp!=null){
					lp=BeanTools.copyBean(lp, ListProperty.class);
					lp.setIsList("on");
					listPropertyMap.put(column, lp);
				}
			}
		}
		// The export has no where clause, so request filters do not apply here.
		String tableName=FunctionHelper.getFunction(config.getFunId()).getTableName();
		String tableAlias=tableName.replaceAll("_", "")+"_";
		this.tables.append(tableName+" "+tableAlias);
		BEGIN();
		SELECT(this.getColumns(tableAlias,listPropertyMap));
		FROM(this.tables.toString());
		// Sorting comes from all configured properties, not only the selected columns.
		String orderby=this.getOrders(config.getListProperties());
		if(orderby!=null){
			ORDER_BY(orderby);
		}
		return SQL();
	}
	

}
