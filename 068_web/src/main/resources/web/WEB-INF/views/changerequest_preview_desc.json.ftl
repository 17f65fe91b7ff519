<#-- the values come XML-escaped; JSON escaping on top -->
{"rdf:about":"${aboutUri?json_string}","dcterms:identifier":"${taskKey?json_string}","dcterms:title":"${taskSummary?json_string}","oslc:icon":"${taskIconUrl?json_string}","oslc:smallPreview":"${smallPreviewUrl?json_string}","oslc:largePreview":"${largePreviewUrl?json_string}"}
