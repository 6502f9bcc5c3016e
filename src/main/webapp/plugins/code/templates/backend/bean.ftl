<#if !list?has_content><#stop "表" + bean.name + "不存在或没有字段"></#if>
package ${bean.packagePath}.${bean.lowerPackageName}.domain;

<#list list as m>
<#if m.importPackage??>
import ${m.importPackage};
</#if>
</#list>

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import com.garvalio.framework.persistent.entity.Domain;

/**
 * ${list[0].tableComment!bean.name}
 * @author ${annotation.author!}
 * @date ${annotation.date!}
 * @version ${annotation.version!}
 */
@Entity(name = "${bean.name}")
@Table(name = "${list[0].tableName}")
public class ${bean.name} extends Domain {

	private static final long serialVersionUID = 1L;
<#list list as m>

	/** ${m.comment!m.propertyName} */
	@Column(name = "${m.columnName}")
	private ${m.propertyType} ${m.propertyName};
</#list>
<#list list as m>

	public ${m.propertyType} get${m.upperPropertyName}() {
		return ${m.propertyName};
	}

	public void set${m.upperPropertyName}(${m.propertyType} ${m.propertyName}) {
		this.${m.propertyName} = ${m.propertyName};
	}
</#list>
}
