/*
 * Installs the ALM request and response processors on the REST client, both using XML
 * serialization.
 */
package com.selvovo.connector.hp.alm;

import com.selvovo.artifacts.rest.RestClientConfiguration;
import com.selvovo.artifacts.rest.xml.XmlDeserializer;
import com.selvovo.artifacts.rest.xml.XmlSerializer;
import com.selvovo.artifacts.spi.Configurator;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;

import javax.inject.Inject;

public class HpAlmRestClientConfigurator extends Configurator<RestClientConfiguration> {

    /**
     * Shared with HpAlmRequestProcessor so it can read the XSRF token.
     */
    @Inject
    private AuthenticationStateProvider authenticationStateProvider;

    @Override
    public void configure(RestClientConfiguration configuration) {
        // Each configure call builds new processors.
        configuration.setRequestProcessor(new HpAlmRequestProcessor(new XmlSerializer(), authenticationStateProvider));
        configuration.setResponseProcessor(new HpAlmResponseProcessor(new XmlDeserializer()));
    }

}
