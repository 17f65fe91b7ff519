{"oslc_cm:results":[<#list tasks![] as task>${jsonSerializer.taskToJsonForQueryResponse(task)}<#sep>,</#sep></#list>]}
