/*
 * Sets up the REST client for the server: responses pass through MingleResponseProcessor with XML
 * deserialization, request bodies are written with XmlSerializer, the base path is /api/v2/, and
 * basic-auth credentials are sent preemptively instead of after a challenge.
 */
package com.selvovo.connector.thoughtworks.mingle.rest;

import com.selvovo.artifacts.rest.RequestProcessor;
import com.selvovo.artifacts.rest.RestClientConfiguration;
import com.selvovo.artifacts.rest.xml.XmlDeserializer;
import com.selvovo.artifacts.rest.xml.XmlSerializer;
import com.selvovo.artifacts.spi.Configurator;

public class MingleRestClientConfigurator extends Configurator<RestClientConfiguration> {

	@Override
	public void configure(RestClientConfiguration configuration) {
		configuration.setResponseProcessor(new MingleResponseProcessor(new XmlDeserializer()));
		configuration.setRequestProcessor(new RequestProcessor(new XmlSerializer()));
		configuration.setBasePath("/api/v2/");
		configuration.enablePreemptiveBasicAuthentication();
	}
}
