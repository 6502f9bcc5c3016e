<#-- 自动包含在每个页面之前：公共变量 -->
<#assign pluginName = "code">
