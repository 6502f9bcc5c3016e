<#-- 表单预览：嵌在配置页面中的片段，form-preview-alone.ftl为单独打开的整页 -->
<form id="form_${funId}" method="post" action="${baseURL}${formURL!listURL}">
<table>
<#list (formControls![])?sort_by("serialNumber") as control>
	<tr>
		<td><label>${control.title!control.name}<#if control.required == "true"> *</#if></label></td>
		<td>
<#switch control.control>
<#case "textarea">
			<textarea name="${control.name}">${control.defaultValue!}</textarea>
<#break>
<#case "checkbox">
<#list control.options![] as option>
			<label><input type="checkbox" name="${control.name}" value="${option.value}"<#if (control.checkednames![])?seq_contains(option.value)> checked</#if>>${option.showValue}</label>
</#list>
<#break>
<#case "radiobox">
<#list control.options![] as option>
			<label><input type="radio" name="${control.name}" value="${option.value}"<#if option.value == control.defaultValue!""> checked</#if>>${option.showValue}</label>
</#list>
<#break>
<#case "combobox">
			<select name="${control.name}">
<#list control.options![] as option>
				<option value="${option.value}"<#if option.value == control.defaultValue!""> selected</#if>>${option.showValue}</option>
</#list>
			</select>
<#break>
<#case "imgbox">
			<img src="${control.url!}" alt="${control.title!}">
<#break>
<#default>
			<input type="text" name="${control.name}" value="${control.defaultValue!}"<#if control.maxlength gt 0> maxlength="${control.maxlength?c}"</#if><#if control.required == "true"> required</#if>>
</#switch>
<#if control.tip?has_content>
			<span class="tip">${control.tip}</span>
</#if>
		</td>
	</tr>
</#list>
</table>
<#list buttons![] as button>
	<a href="javascript:void(0)" class="btn-${button.type}">${button.name!button.type}</a>
</#list>
</form>
