/*
 * Configures a REST client for RRC with OSLC handling. Responses go through
 * RrcOslcResponseProcessor with no base URI, while requests and redirects use the shared OSLC
 * request processor and redirect participant.
 */
package com.selvovo.connector.ibm.rrc.rest;

import com.selvovo.artifacts.rest.RestClientConfiguration;
import com.selvovo.artifacts.spi.Configurator;
import com.selvovo.connector.ibm.jazz.oslc.http.OslcRedirectParticipant;
import com.selvovo.connector.ibm.jazz.oslc.http.OslcRequestProcessor;

public class RrcRestClientConfigurator extends Configurator<RestClientConfiguration> {

    @Override
    public void configure(RestClientConfiguration configuration) {
        // Passing null leaves the base URI unset; the constructor parameter is marked @Nullable.
        configuration.setResponseProcessor(new RrcOslcResponseProcessor(null));
        configuration.setRequestProcessor(new OslcRequestProcessor());
        configuration.setRedirectParticipant(new OslcRedirectParticipant());
    }

}
