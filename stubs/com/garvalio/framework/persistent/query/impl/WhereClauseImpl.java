/*
 * Stand-in for the platform's query condition; a new one has no condition.
 */
package com.garvalio.framework.persistent.query.impl;

import com.garvalio.framework.persistent.query.IWhereClause;

public class WhereClauseImpl implements IWhereClause {
}
