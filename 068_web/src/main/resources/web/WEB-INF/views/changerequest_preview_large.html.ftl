<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${taskKey}</title></head>
<body>
<p><img src="${taskIconUrl}" alt=""> <a href="${taskSourceUrl}" target="_blank">${taskKey}</a>: ${taskSummary}</p>
<table>
  <tr><th>Status</th><td>${status}</td><th>Priority</th><td><img src="${taskPriorityIconUrl}" alt=""> ${priority}</td></tr>
  <tr><th>Owner</th><td>${owner}</td><th>Reporter</th><td>${reporter}</td></tr>
  <tr><th>Created</th><td>${creationDate}</td><th>Modified</th><td>${modificationDate}</td></tr>
</table>
<#list sections as section>
<h2>${section.section.label?html}</h2>
<table>
<#list section.tableRows as row>
  <tr><#list row.attributeValues as attribute><th>${attribute.label}</th><td>${attribute.value}</td></#list></tr>
</#list>
</table>
</#list>
<h2>Description</h2>
<div>${description}</div>
<#if showLogout><p><a href="${assetBaseUri?keep_before_last("/oslc-cm-static")}/oslc/logout">Log out</a></p></#if>
</body>
</html>
