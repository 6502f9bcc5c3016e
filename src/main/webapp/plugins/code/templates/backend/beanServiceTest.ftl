package ${bean.packagePath}.${bean.lowerPackageName}.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ${bean.packagePath}.${bean.lowerPackageName}.domain.${bean.name};

<#list list as m>
<#if m.importPackage??>
import ${m.importPackage};
</#if>
</#list>

import org.junit.jupiter.api.Test;

/**
 * ${bean.name}服务测试：服务保存的实体带着各字段的测试值
 * @author ${annotation.author!}
 * @date ${annotation.date!}
 */
public class ${bean.name}ServiceTest {

	@Test
	public void testEntityValues() {
		${bean.name} ${bean.lowerName} = new ${bean.name}();
<#list list as m>
		${m.propertyType} ${m.propertyName} = ${m.testValue};
		${bean.lowerName}.set${m.upperPropertyName}(${m.propertyName});
		assertEquals(${m.propertyName}, ${bean.lowerName}.get${m.upperPropertyName}());
</#list>
	}
}
