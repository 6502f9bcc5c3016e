<#-- 包含在页面之前：公共变量 -->
<#assign pluginName = "code">
