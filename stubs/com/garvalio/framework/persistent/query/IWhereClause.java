/*
 * Stand-in for the platform's query condition. The code builds none, so it has no members here.
 */
package com.garvalio.framework.persistent.query;

public interface IWhereClause {
}
