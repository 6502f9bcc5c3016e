package ${bean.packagePath}.${bean.lowerPackageName}.service;

import ${bean.packagePath}.${bean.lowerPackageName}.domain.${bean.name};

import com.garvalio.framework.persistent.QueryResult;

import java.util.List;
import java.util.Map;

/**
 * ${bean.name}服务
 * @author ${annotation.author!}
 * @date ${annotation.date!}
 * @version ${annotation.version!}
 */
public interface ${bean.name}Service {

	/** 分页查询，page为页号，rows为每页条数 */
	QueryResult<${bean.name}> getPage(Map<String, String> param);

	List<${bean.name}> list();

	${bean.name} get(String id);

	void save(${bean.name} ${bean.lowerName});

	void delete(String[] ids);
}
