/*
 * Holds the list-page settings of one function: the list template name, the row selection mode,
 * the serial-number and paging flags, the page size, the locked column, the list query SQL and
 * when the template last changed. listtemplate starts as an empty string rather than null.
 * pagesize starts at 10, which is what a newly saved function reports.
 */
package com.garvalio.code.config.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 列表页面属性配置
 */
public class ListOptions implements Serializable {

	private static final long serialVersionUID = 5273085417925474163L;

	private String funId;

	//列表模板
	private String listtemplate = "";

	//行选择方式 single:单选 multiple:多选 no:不选
	private String selectrow;

	//是否显示序号
	private String serialnumber;

	//是否分页
	private String paging;

	//每页条数
	private int pagesize = 10;

	//锁定列的序号
	private Integer lock;

	//列表查询sql
	private String sql;

	//列表模板的修改时间
	private Date updateTime;

	public String getFunId() {
		return funId;
	}

	public void setFunId(String funId) {
		this.funId = funId;
	}

	public String getListtemplate() {
		return listtemplate;
	}

	public void setListtemplate(String listtemplate) {
		this.listtemplate = listtemplate;
	}

	public String getSelectrow() {
		return selectrow;
	}

	public void setSelectrow(String selectrow) {
		this.selectrow = selectrow;
	}

	public String getSerialnumber() {
		return serialnumber;
	}

	public void setSerialnumber(String serialnumber) {
		this.serialnumber = serialnumber;
	}

	public String getPaging() {
		return paging;
	}

	public void setPaging(String paging) {
		this.paging = paging;
	}

	public int getPagesize() {
		return pagesize;
	}

	/**
	 * Stores any int as given, including zero or a negative number.
	 */
	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}

	public Integer getLock() {
		return lock;
	}

	/**
	 * A null lock means no column number has been set; the list settings test sets 1 and reads 1
	 * back.
	 */
	public void setLock(Integer lock) {
		this.lock = lock;
	}

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
}
