<#-- 列表预览：嵌在配置页面中的片段，list-preview-alone.ftl为单独打开的整页 -->
<div id="toolbar_${funId}">
<#list queryControls as control>
	<label>${control.title!control.name}</label> <input class="query" name="${control.name}">
</#list>
<#if queryControls?has_content>
	<a href="javascript:void(0)" onclick="query_${funId}()">查询</a>
</#if>
<#list buttons as button>
	<a href="javascript:void(0)" class="btn-${button.type}">${.vars["btn_" + button.type]!button.type}</a>
</#list>
</div>
<table id="grid_${funId}"></table>
<script type="text/javascript">
	$('#grid_${funId}').datagrid({
		url: '${baseURL}${listURL}',
		method: 'get',
		queryParams: {funId: '${funId}'},
		toolbar: '#toolbar_${funId}',
		singleSelect: ${singleSelect!"false"},
		rownumbers: ${serialnumber!"false"},
		pagination: ${paging!"false"},
		pageSize: ${pageSize},
		pageList: [${pageList}],
<#if frozenColumns??>
		frozenColumns: [${frozenColumns}],
</#if>
		columns: ${columns}
	});
	function query_${funId}() {
		var params = {funId: '${funId}'};
		$('#toolbar_${funId} .query').each(function() { params[this.name] = this.value; });
		$('#grid_${funId}').datagrid('load', params);
	}
	function delete_${funId}(ids) {
		$.ajax({url: '${baseURL}${deleteURL}?ids=' + ids.join(','), type: 'DELETE'});
	}
</script>
