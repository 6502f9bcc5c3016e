<#-- FTLController的测试页面，index.ftl自动包含在前 -->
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
