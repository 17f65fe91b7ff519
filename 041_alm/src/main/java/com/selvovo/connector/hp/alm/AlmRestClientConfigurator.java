/*
 * Configures the REST client for ALM so that requests are serialized to XML and responses are
 * deserialized from XML by AlmResponseProcessor, which adds ALM error handling.
 */
package com.selvovo.connector.hp.alm;

import com.selvovo.artifacts.rest.RequestProcessor;
import com.selvovo.artifacts.rest.RestClientConfiguration;
import com.selvovo.artifacts.rest.xml.XmlDeserializer;
import com.selvovo.artifacts.rest.xml.XmlSerializer;
import com.selvovo.artifacts.spi.Configurator;

public class AlmRestClientConfigurator extends Configurator<RestClientConfiguration> {

    /**
     * Registers RestClientConfiguration as the type this configurator handles.
     */
    protected AlmRestClientConfigurator() {
        super(RestClientConfiguration.class);
    }

    @Override
    public void configure(RestClientConfiguration configuration) {
        configuration.setRequestProcessor(new RequestProcessor(new XmlSerializer()));
        configuration.setResponseProcessor(new AlmResponseProcessor(new XmlDeserializer()));
    }
}
