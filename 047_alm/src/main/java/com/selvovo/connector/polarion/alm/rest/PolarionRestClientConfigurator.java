/*
 * Configures the REST client for Polarion: request and response bodies go through XML, error
 * replies are handled by the Polarion response processor, and basic authentication is sent
 * preemptively.
 */
package com.selvovo.connector.polarion.alm.rest;

import com.selvovo.artifacts.rest.RequestProcessor;
import com.selvovo.artifacts.rest.RestClientConfiguration;
import com.selvovo.artifacts.rest.xml.XmlDeserializer;
import com.selvovo.artifacts.rest.xml.XmlSerializer;
import com.selvovo.artifacts.spi.Configurator;

public class PolarionRestClientConfigurator extends Configurator<RestClientConfiguration> {

    @Override
    public void configure(RestClientConfiguration configuration) {
        configuration.setResponseProcessor(new PolarionRestResponseProcessor(new XmlDeserializer()));
        configuration.setRequestProcessor(new RequestProcessor(new XmlSerializer()));

        // Credentials go out with the first request instead of waiting for an authentication
        // challenge.
        configuration.enablePreemptiveBasicAuthentication();
    }

}
