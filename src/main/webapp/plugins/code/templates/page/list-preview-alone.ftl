<#-- 列表预览：单独打开的整页 -->
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>列表预览 ${funId}</title>
<link rel="stylesheet" type="text/css" href="${staticURL}easyui/themes/default/easyui.css">
<script type="text/javascript" src="${staticURL}easyui/jquery.min.js"></script>
<script type="text/javascript" src="${staticURL}easyui/jquery.easyui.min.js"></script>
</head>
<body>
<#include "list-preview.ftl">
</body>
</html>
