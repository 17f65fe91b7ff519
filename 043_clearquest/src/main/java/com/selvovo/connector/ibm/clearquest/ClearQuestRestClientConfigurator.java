/*
 * Configures every REST client of this connector to exchange XML with ClearQuest, installing a
 * response processor and a request processor that both use the ClearQuest XML handling.
 */
package com.selvovo.connector.ibm.clearquest;

import com.selvovo.artifacts.rest.RequestProcessor;
import com.selvovo.artifacts.rest.RestClientConfiguration;
import com.selvovo.artifacts.rest.RestClientFactory;
import com.selvovo.artifacts.spi.Configurator;

import javax.inject.Inject;

public class ClearQuestRestClientConfigurator extends Configurator<RestClientConfiguration> {

    @Inject
    private RestClientFactory clientFactory;

    @Override
    public void configure(RestClientConfiguration configuration) {
        // The response processor gets the injected client factory and this same configuration
        // object.
        configuration.setResponseProcessor(new ClearQuestXmlResponseProcessor(clientFactory, configuration));
        // This default request processor only serializes XML and adds no authentication header,
        // unlike the attachment request processor.
        configuration.setRequestProcessor(new RequestProcessor(new ClearQuestXmlSerializer()));
    }

}
