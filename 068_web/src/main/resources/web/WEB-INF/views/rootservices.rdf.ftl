<?xml version="1.0" encoding="UTF-8"?>
<rdf:Description rdf:about="${baseUri}/rootservices"
    xmlns:rdf="http://www.w3.org/1999/02/22-rdf-syntax-ns#"
    xmlns:dc="http://purl.org/dc/terms/"
    xmlns:oslc_cm="http://open-services.net/xmlns/cm/1.0/"
    xmlns:jfs="http://jazz.net/xmlns/prod/jazz/jfs/1.0/">
  <dc:title>OSLC Adapter</dc:title>
  <oslc_cm:cmServiceProviders rdf:resource="${baseUri}/cm/service_provider_catalog"/>
  <jfs:oauthRequestConsumerKeyUrl rdf:resource="${baseUri}/consumerkey"/>
</rdf:Description>
