<?xml version="1.0" encoding="UTF-8"?>
<rdf:RDF xmlns:rdf="http://www.w3.org/1999/02/22-rdf-syntax-ns#"
    xmlns:dcterms="http://purl.org/dc/terms/"
    xmlns:oslc="http://open-services.net/ns/core#">
  <oslc:ServiceProviderCatalog rdf:about="${baseUri}/service_provider_catalog">
    <dcterms:title>OSLC Adapter</dcterms:title>
<#list serviceProviders as serviceProvider>
    <oslc:serviceProvider>
      <oslc:ServiceProvider rdf:about="${serviceProvider.aboutUrl?xml}">
        <dcterms:title>${(serviceProvider.title!"")?xml}</dcterms:title>
      </oslc:ServiceProvider>
    </oslc:serviceProvider>
</#list>
  </oslc:ServiceProviderCatalog>
</rdf:RDF>
