package ${bean.packagePath}.${bean.lowerPackageName}.service.impl;

import ${bean.packagePath}.${bean.lowerPackageName}.domain.${bean.name};
import ${bean.packagePath}.${bean.lowerPackageName}.service.${bean.name}Service;

import com.garvalio.framework.persistent.DAO;
import com.garvalio.framework.persistent.Pagination;
import com.garvalio.framework.persistent.QueryResult;
import com.garvalio.framework.persistent.query.impl.WhereClauseImpl;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * ${bean.name}服务实现
 * @author ${annotation.author!}
 * @date ${annotation.date!}
 * @version ${annotation.version!}
 */
@Service
public class ${bean.name}ServiceImpl implements ${bean.name}Service {

	@Autowired
	private DAO<?> dao;

	@Override
	public QueryResult<${bean.name}> getPage(Map<String, String> param) {
		if (param.get("page") != null && param.get("rows") != null) {
			Pagination.pageNo.set(Integer.valueOf(param.get("page")));
			Pagination.pageSize.set(Integer.valueOf(param.get("rows")));
		}
		return dao.getPage(${bean.name}.class, new WhereClauseImpl());
	}

	@Override
	public List<${bean.name}> list() {
		return dao.getPage(${bean.name}.class, new WhereClauseImpl()).getRows();
	}

	@Override
	public ${bean.name} get(String id) {
		return dao.findById(id, ${bean.name}.class);
	}

	@Override
	public void save(${bean.name} ${bean.lowerName}) {
		dao.save(${bean.lowerName});
	}

	@Override
	public void delete(String[] ids) {
		for (String id : ids) {
			dao.executeJPQL("delete from ${bean.name} where id=?", new Object[] { id });
		}
	}
}
