<?xml version="1.0" encoding="UTF-8"?>
<rdf:RDF xmlns:rdf="http://www.w3.org/1999/02/22-rdf-syntax-ns#"
    xmlns:dcterms="http://purl.org/dc/terms/"
    xmlns:oslc_cm="http://open-services.net/ns/cm#">
  <oslc_cm:ChangeRequest rdf:about="${aboutUri}">
    <dcterms:identifier>${taskKey}</dcterms:identifier>
    <dcterms:title>${taskSummary}</dcterms:title>
  </oslc_cm:ChangeRequest>
</rdf:RDF>
