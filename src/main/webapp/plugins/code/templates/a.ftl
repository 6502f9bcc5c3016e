<#-- TemplateUtil.main的示例模板：b.ftl由字符串加载器提供 -->
hello ${name}, static: ${staticURL}
<#include "b.ftl">
