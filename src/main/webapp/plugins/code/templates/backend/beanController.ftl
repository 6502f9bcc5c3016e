package ${bean.packagePath}.${bean.lowerPackageName}.controller;

import ${bean.packagePath}.${bean.lowerPackageName}.domain.${bean.name};
import ${bean.packagePath}.${bean.lowerPackageName}.service.${bean.name}Service;

import com.garvalio.framework.persistent.QueryResult;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * ${bean.name}控制器
 * @author ${annotation.author!}
 * @date ${annotation.date!}
 * @version ${annotation.version!}
 */
@RestController
@RequestMapping("/${bean.lowerName}")
public class ${bean.name}Controller {

	@Autowired
	private ${bean.name}Service ${bean.lowerName}Service;

	/** 列表数据，page为页号，rows为每页条数 */
	@RequestMapping(value = "/page", method = RequestMethod.GET)
	public QueryResult<${bean.name}> getPage(@RequestParam Map<String, String> param) {
		return ${bean.lowerName}Service.getPage(param);
	}

	/** 树节点 */
	@RequestMapping(value = "/list", method = RequestMethod.GET)
	public List<${bean.name}> list() {
		return ${bean.lowerName}Service.list();
	}

	@RequestMapping(value = "/{id}", method = RequestMethod.GET)
	public ${bean.name} get(@PathVariable String id) {
		return ${bean.lowerName}Service.get(id);
	}

	@RequestMapping(value = "", method = RequestMethod.POST)
	public ${bean.name} save(@RequestBody ${bean.name} ${bean.lowerName}) {
		${bean.lowerName}Service.save(${bean.lowerName});
		return ${bean.lowerName};
	}

	/** 树节点修改（如拖拽后的父节点） */
	@RequestMapping(value = "/updateNode", method = RequestMethod.POST)
	public ${bean.name} updateNode(@RequestBody ${bean.name} ${bean.lowerName}) {
		return save(${bean.lowerName});
	}

	@RequestMapping(value = "/", method = RequestMethod.DELETE)
	public void delete(@RequestParam String[] ids) {
		${bean.lowerName}Service.delete(ids);
	}
}
