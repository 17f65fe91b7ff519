<?xml version="1.0" encoding="UTF-8"?>
<rdf:RDF xmlns:rdf="http://www.w3.org/1999/02/22-rdf-syntax-ns#"
    xmlns:dcterms="http://purl.org/dc/terms/"
    xmlns:oslc="http://open-services.net/ns/core#">
  <oslc:Compact rdf:about="${aboutUri}">
    <dcterms:title>${taskKey}: ${taskSummary}</dcterms:title>
    <oslc:shortTitle>${taskKey}</oslc:shortTitle>
    <oslc:icon rdf:resource="${taskIconUrl}"/>
    <oslc:smallPreview>
      <oslc:Preview>
        <oslc:document rdf:resource="${smallPreviewUrl}"/>
        <oslc:hintWidth>45em</oslc:hintWidth>
        <oslc:hintHeight>10em</oslc:hintHeight>
      </oslc:Preview>
    </oslc:smallPreview>
    <oslc:largePreview>
      <oslc:Preview>
        <oslc:document rdf:resource="${largePreviewUrl}"/>
        <oslc:hintWidth>60em</oslc:hintWidth>
        <oslc:hintHeight>20em</oslc:hintHeight>
      </oslc:Preview>
    </oslc:largePreview>
  </oslc:Compact>
</rdf:RDF>
