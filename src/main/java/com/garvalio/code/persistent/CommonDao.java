/*
 * Builds SQL for a function's list view or its export through SQLTools, then runs it through the
 * application DAO under the "code.sql.queryResult" statement, passing the text as the "querySQL"
 * parameter. A fresh SQLTools is made for each call because it gathers table and condition text in
 * instance fields.
 */
package com.garvalio.code.persistent;

import com.garvalio.code.common.FunctionHelper;
import com.garvalio.code.config.domain.CodeFunction;
import com.garvalio.code.config.model.Config;
import com.garvalio.framework.container.AppContainer;
import com.garvalio.framework.persistent.QueryResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component("function.commonDao")
@Scope("singleton")
public class CommonDao {
	
	@SuppressWarnings("rawtypes")
	public QueryResult<?> getPage(Map<String,String> param) {
		String funId =param.get("funId");
		Map<String ,Object> m =new HashMap<String ,Object>();
		// param carries both the funId and the filter values that are matched against list
		// property names.
		String querySQL=new SQLTools().getQuerySQL(FunctionHelper.getFunction(funId),param);
		m.put("querySQL", querySQL);
		return AppContainer.getDao().query("code.sql.queryResult",m);
	}
	
	@SuppressWarnings("rawtypes")
	public QueryResult<?> exportData(Map<String, String> param,List<String> columns) {
		String funId =param.get("funId");
		CodeFunction f=FunctionHelper.getFunction(funId);

		Config config=f.getConfig();
		Map<String ,Object> m =new HashMap<String ,Object>();
		String querySQL=new SQLTools().getExportSQL(config,m,columns);
		m.put("querySQL", querySQL);
		return AppContainer.getDao().query("code.sql.queryResult",m);
	}


}
