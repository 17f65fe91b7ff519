{"oslc:message":"<#if error??>${error.message?json_string}<#else>${(string!"")?json_string}</#if>"}
