<#-- 树预览 -->
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>${treeName!"树预览"}</title>
<script type="text/javascript" src="${baseURL}static/easyui/jquery.min.js"></script>
<script type="text/javascript" src="${baseURL}static/easyui/jquery.easyui.min.js"></script>
</head>
<body>
<h3>${treeName!"树预览"}</h3>
<ul id="tree"></ul>
<script type="text/javascript">
	// 数据为表的行，按id、父id字段转换为树节点
	function toNodes(rows, parentId) {
		var nodes = [];
		$.each(rows, function(i, row) {
			var parent = row['${parentIdField!"parentId"}'] || '${rootCode!}';
			if (parent == parentId) {
				nodes.push({id: row['${nodeIdField!"id"}'], text: row['${nodeTextField!"name"}'], children: toNodes(rows, row['${nodeIdField!"id"}'])});
			}
		});
		return nodes;
	}
	$('#tree').tree({
		url: '${baseURL}${dataUrl}',
		method: 'get',
		lines: true,
		dnd: ${((dragFlag!0) == 1)?c},
		checkbox: ${((checkboxFlag!0) == 1)?c},
		loadFilter: function(rows) { return toNodes(rows, '${rootCode!}'); },
		onDrop: function(target, source) {
			var node = {id: source.id};
			node['${parentIdField!"parentId"}'] = $('#tree').tree('getNode', target).id;
			$.ajax({url: '${baseURL}${updateUrl}', type: 'POST', contentType: 'application/json', data: JSON.stringify(node)});
		}<#if nodeClickFun?has_content>,
		onClick: ${nodeClickFun}</#if>
	});
</script>
</body>
</html>
