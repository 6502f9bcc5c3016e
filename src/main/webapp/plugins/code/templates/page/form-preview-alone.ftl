<#-- 表单预览：单独打开的整页，template为通用表单或功能上传的表单模板 -->
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>${gnmc!funId} <#if action == "edit">修改<#else>新增</#if></title>
<link rel="stylesheet" type="text/css" href="${staticURL}easyui/themes/default/easyui.css">
<script type="text/javascript" src="${staticURL}easyui/jquery.min.js"></script>
<script type="text/javascript" src="${staticURL}easyui/jquery.easyui.min.js"></script>
</head>
<body>
<#include template>
</body>
</html>
