/*
 * Stand-in for the platform's query result: one page of rows and the count of all rows.
 */
package com.garvalio.framework.persistent;

import java.util.List;

public class QueryResult<T> {

	private List<T> rows;

	private long total;

	public QueryResult(List<T> rows, long total) {
		this.rows = rows;
		this.total = total;
	}

	public List<T> getRows() {
		return rows;
	}

	public long getTotal() {
		return total;
	}
}
