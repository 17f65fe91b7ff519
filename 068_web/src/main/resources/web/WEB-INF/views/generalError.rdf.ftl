<?xml version="1.0" encoding="UTF-8"?>
<rdf:RDF xmlns:rdf="http://www.w3.org/1999/02/22-rdf-syntax-ns#"
    xmlns:oslc="http://open-services.net/ns/core#">
  <oslc:Error>
    <oslc:message><#if error??>${error.message?xml}<#else>${(string!"")?xml}</#if></oslc:message>
  </oslc:Error>
</rdf:RDF>
