<#-- 列表页：合并表头、锁定列、复选框列，下方为表单字段 -->
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>${sceneName}</title>
</head>
<body>
<table id="${sceneName}Grid" class="easyui-datagrid" data-options="url:'${sceneName}/page',method:'get'<#if listOptions.selectrow! == "single">,singleSelect:true</#if><#if listOptions.paging??>,pagination:true,pageSize:${listOptions.pagesize?c}</#if>">
<#if lockProperties?has_content>
	<thead data-options="frozen:true">
		<tr>
<#list lockProperties as property>
			<th data-options="field:'${property.name}'<#if property.checkbox??>,checkbox:true<#else>,width:${property.columnWidth?c}</#if>">${property.desc!property.name}</th>
</#list>
		</tr>
	</thead>
</#if>
	<thead>
		<tr>
<#list listProperties as property>
<#if property.tableHeadMerge?has_content>
<#if property.colspan gt 0>
			<th colspan="${property.colspan?c}">${property.tableHeadMerge}</th>
</#if>
<#elseif property.isList! == "on">
			<th data-options="field:'${property.name}'<#if property.checkbox??>,checkbox:true<#else>,width:${property.columnWidth?c}</#if>"<#if property.rowspan gt 0> rowspan="${property.rowspan?c}"</#if>>${property.desc!property.name}</th>
</#if>
</#list>
		</tr>
<#if secondListProperties?has_content>
		<tr>
<#list secondListProperties as property>
<#if property.isList! == "on">
			<th data-options="field:'${property.name}',width:${property.columnWidth?c}">${property.desc!property.name}</th>
</#if>
</#list>
		</tr>
</#if>
	</thead>
</table>
<form id="${sceneName}Form">
<#list formProperties as property>
<#if property.control?has_content>
	<label>${property.desc!property.name}</label>
	<input name="${property.name}" data-control="${property.control}" value="${property.defaultValue!}"<#if property.required! == "on"> required</#if>>
</#if>
</#list>
</form>
</body>
</html>
