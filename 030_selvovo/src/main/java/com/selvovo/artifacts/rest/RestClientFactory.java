/*
 * Fills configurations from repository data and builds standalone clients with their own
 * connection and cookie state. newClientConfiguration sets location, proxy, credentials and the
 * insecure-connection flag but no processors, so a caller must set request and response processors
 * before newRestClient, or the client constructor's validation throws. newRestClient gives each
 * client a new BasicCookieStore and a BasicHttpClientConnectionManager, which manages a single
 * connection, built over a socket registry derived from the configuration.
 */
package com.selvovo.artifacts.rest;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.rest.url.UrlResolver;
import com.selvovo.internal.artifacts.rest.DefaultRestClient;
import com.selvovo.internal.artifacts.rest.HttpClientProvider;
import com.selvovo.internal.artifacts.rest.HttpClientProviderFactory;
import com.selvovo.internal.artifacts.rest.RepositoryScopedConnectionManager;
import com.selvovo.internal.artifacts.rest.url.RepositoryUrlResolver;
import com.selvovo.metrics.MetricsService;

import javax.inject.Inject;

import org.apache.http.config.Registry;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;

/**
 * Creates RestClientConfigurations and RestClients
 */
@NoExtend
public class RestClientFactory {
    /**
     * Injected fields are null until injection has run, so the factory must come from the injector
     * rather than plain construction.
     */
    @Inject
    private MetricsService metricsService;
    @Inject
    private HttpClientProviderFactory httpClientProviderFactory;

    @Inject
    protected RestClientFactory() {
    }

    /**
     * Pre-populate a configuration from the given repository
     * 
     * @param repository
     *            the repository
     * @return a pre-populated configuration
     */
    public RestClientConfiguration newClientConfiguration(ArtifactRepository repository) {
        Preconditions.checkNotNull(repository, "Must provide a repository");

        // The repository's normalized location becomes the base URI; the base path keeps its empty
        // default.
        RestClientConfiguration configuration = new RestClientConfiguration(repository.getNormalizedLocation());
        configuration.setProxySettings(repository.getProxySettings());
        configuration.setBasicAuthUsername(repository.getUsername());
        configuration.setBasicAuthPassword(repository.getPassword());
        configuration.setAllowInsecureConnections(repository.isInsecureConnectionAllowed());

        return configuration;
    }

    public RestClient newRestClient(RestClientConfiguration clientConfiguration) {
        Preconditions.checkNotNull(clientConfiguration, "Must provide a clientConfiguration");

        Registry<ConnectionSocketFactory> registry = RepositoryScopedConnectionManager
                .createConnectionRegistry(clientConfiguration);

        // Unlike the injected RestClient constructor, which uses repository-scoped cookie and
        // connection state, each client made here starts with its own empty cookie store and
        // connection manager.
        BasicCookieStore cookieStore = new BasicCookieStore();
        BasicHttpClientConnectionManager connectionManager = new BasicHttpClientConnectionManager(registry);
        UrlResolver urlResolver = RepositoryUrlResolver.createExplicitOnlyResolver();
        HttpClientProvider httpClientProvider = httpClientProviderFactory.create(connectionManager, clientConfiguration);

        // The client copies the configuration, so later changes to clientConfiguration do not
        // affect it.
        return new DefaultRestClient(metricsService, clientConfiguration, cookieStore, httpClientProvider, urlResolver);
    }

}
