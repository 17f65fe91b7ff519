<?xml version="1.0" encoding="UTF-8"?>
<rdf:RDF xmlns:rdf="http://www.w3.org/1999/02/22-rdf-syntax-ns#"
    xmlns:dcterms="http://purl.org/dc/terms/"
    xmlns:oslc="http://open-services.net/ns/core#">
  <oslc:ServiceProvider rdf:about="${baseUri}/service_provider/${serviceProvider.repositoryKey}">
    <dcterms:title>${(serviceProvider.title!"")?xml}</dcterms:title>
    <oslc:service>
      <oslc:Service>
        <oslc:domain rdf:resource="http://open-services.net/ns/cm#"/>
        <oslc:selectionDialog>
          <oslc:Dialog>
            <dcterms:title>Select a task</dcterms:title>
            <oslc:label>${(serviceProvider.title!"")?xml}</oslc:label>
            <oslc:dialog rdf:resource="${baseUri}/selectionservice/${serviceProvider.repositoryKey}"/>
            <oslc:hintWidth>400px</oslc:hintWidth>
            <oslc:hintHeight>300px</oslc:hintHeight>
            <oslc:resourceType rdf:resource="http://open-services.net/ns/cm#ChangeRequest"/>
          </oslc:Dialog>
        </oslc:selectionDialog>
      </oslc:Service>
    </oslc:service>
  </oslc:ServiceProvider>
</rdf:RDF>
