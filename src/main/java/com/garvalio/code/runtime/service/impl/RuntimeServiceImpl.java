/*
 * Implements the runtime lookups by fetching the function from the injected config service and
 * returning parts of its Config.
 */
package com.garvalio.code.runtime.service.impl;

import com.garvalio.code.config.model.Button;
import com.garvalio.code.config.service.IConfigService;
import com.garvalio.code.runtime.service.IRuntimeService;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("codeRuntimeService")
public class RuntimeServiceImpl implements IRuntimeService{
	@Autowired
	IConfigService configService;
	@Override
	public Map<String, Object> getListConfig(String funId) {
		Map<String, Object> listConfig=new HashMap<String,Object>();
		// getFunction is called once for each entry, so this method looks the function up twice.
		listConfig.put("listOptions", this.configService.getFunction(funId).getConfig().getListOptions());
		listConfig.put("listProperties", this.configService.getFunction(funId).getConfig().getListProperties());
		return listConfig;
	}
	@Override
	public Map<String, Button> getButtonConfig(String funId) {
		// Returns the map that Config.getButtons yields, without wrapping it.
		return this.configService.getFunction(funId).getConfig().getButtons();
	}

}
