/*
 * Stand-in for the platform's data source helper: the host's one data source.
 */
package com.garvalio.framework.datasource;

import com.garvalio.framework.container.AppContainer;

import javax.sql.DataSource;

public class DynamicDatasourceHelper {

	public static DataSource defaultDataSource() {
		return AppContainer.getBean(DataSource.class);
	}
}
