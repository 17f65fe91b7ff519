/*
 * Supplies Guice with a RestClient by passing the injected configuration to the injected factory
 * on every get call.
 */
package com.selvovo.artifacts.rest;

import com.google.inject.Provider;
import com.selvovo.internal.artifacts.rest.RestClientFactory;

import javax.inject.Inject;

class RestClientProvider implements Provider<RestClient> {
    @Inject
    private RestClientConfiguration configuration;

    @Inject
    private RestClientFactory factory;

    @Override
    public RestClient get() {
        return factory.newRestClient(configuration);
    }

}
