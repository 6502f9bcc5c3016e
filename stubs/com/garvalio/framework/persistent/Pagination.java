/*
 * Stand-in for the platform's paging: the page that the next query of this thread returns.
 */
package com.garvalio.framework.persistent;

public class Pagination {

	/** page number, from 1 */
	public static final ThreadLocal<Integer> pageNo = new ThreadLocal<Integer>();

	/** rows on a page */
	public static final ThreadLocal<Integer> pageSize = new ThreadLocal<Integer>();
}
