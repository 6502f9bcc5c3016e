/*
 * Looks up CodeFunction records, the cache first and the config service on a miss. Also splits
 * "key:value;key:value" config strings into maps and keeps the artifact id after its first lookup.
 */
package com.garvalio.code.common;

import com.garvalio.code.config.cache.Cache;
import com.garvalio.code.config.domain.CodeFunction;
import com.garvalio.code.config.service.IConfigService;
import com.garvalio.framework.configure.ConfigHelper;
import com.garvalio.framework.container.AppContainer;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: FunctionHelper
 * @Description: function帮助类
 */
public class FunctionHelper {
	private static IConfigService configService = AppContainer.getBean(IConfigService.class);
	private static String artifactId = null;
	/**
	 * On a cache miss, the service result is loaded and then put in the cache, so later calls for
	 * the same id skip the service.
	 */
	public static CodeFunction getFunction(String funId){
		CodeFunction function = Cache.getCodeFunction(funId);
		if(function == null){
			function = configService.getFunction(funId);
			Cache.putCodeFunction(function);
		}
		return function;
	}
	
	/**
	 * "a:b;c:d" gives {a=b, c=d}. A later duplicate key overwrites an earlier one, and an entry
	 * without ":" throws ArrayIndexOutOfBoundsException.
	 */
	public static Map<String,String> getConfig(String option){
		String[] options = ConfigHelper.getConfig(option).split(";");
		Map<String,String> typeMap = new HashMap<String,String>();
		for (int i = 0; i < options.length; i++) {
			String[] type = options[i].split(":");
			typeMap.put(type[0], type[1]);
		}
		return typeMap;
	}
	
	
	
	/**
	 * Once a non-null id is stored, the container is no longer asked.
	 */
	public static String getArtifactId() {
		if(artifactId != null)
			return artifactId;
		artifactId = AppContainer.getArtifactId();
		return artifactId;
	}
}
