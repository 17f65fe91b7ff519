/*
 * Builds RestClient instances for SOAP calls from injected collaborators. It pairs the given
 * configuration with the connection manager's and cookie store's current values.
 */
package com.selvovo.internal.artifacts.soap;

import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestClientConfiguration;
import com.selvovo.artifacts.rest.url.UrlResolver;
import com.selvovo.internal.artifacts.rest.DefaultRestClient;
import com.selvovo.internal.artifacts.rest.HttpClientProvider;
import com.selvovo.internal.artifacts.rest.HttpClientProviderFactory;
import com.selvovo.internal.artifacts.rest.RepositoryScopedConnectionManager;
import com.selvovo.internal.artifacts.rest.RepositoryScopedCookieStore;
import com.selvovo.metrics.MetricsService;

import javax.inject.Inject;

public class SoapRestClientFactory {

    @Inject
    private MetricsService metricsService;

    @Inject
    private RepositoryScopedConnectionManager connectionManager;

    @Inject
    private RepositoryScopedCookieStore cookieStore;

    @Inject
    private UrlResolver urlResolver;

    @Inject
    private HttpClientProviderFactory httpClientProviderFactory;

    /**
     * Each call creates a new HttpClientProvider and DefaultRestClient. They read
     * connectionManager.get() and cookieStore.get() at call time, so clients built at different
     * times may receive different values.
     */
    public RestClient newRestClient(RestClientConfiguration clientConfiguration) {
	HttpClientProvider httpClientProvider = httpClientProviderFactory.create(connectionManager.get(),
		clientConfiguration);
	return new DefaultRestClient(metricsService, clientConfiguration, cookieStore.get(), httpClientProvider,
		urlResolver);
    }
}
