<#-- FTLController的测试页面，index.ftl包含在前 -->
<#include "index.ftl">
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>${title}</title>
</head>
<body>
<h1>${title}</h1>
<p>${content}</p>
<p>${time?datetime}</p>
</body>
</html>
