/*
 * Concrete RestClient that passes its metrics service, configuration, cookie store, HTTP client
 * provider and URL resolver straight to the superclass constructor. Each of its four overrides
 * only returns the superclass value. getConfiguration, getHttpClientProvider and getCookieStore
 * are declared public, and getUrlResolver is declared protected.
 */
package com.selvovo.internal.artifacts.rest;

import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestClientConfiguration;
import com.selvovo.artifacts.rest.url.UrlResolver;
import com.selvovo.metrics.MetricsService;

import org.apache.http.client.CookieStore;

public class DefaultRestClient extends RestClient {

    public DefaultRestClient(MetricsService metricsService, RestClientConfiguration restClientConfiguration,
            CookieStore cookieStore, HttpClientProvider httpClient, UrlResolver urlResolver) {
        super(metricsService, restClientConfiguration, cookieStore, httpClient, urlResolver);
    }

    @Override
    public RestClientConfiguration getConfiguration() {
        return super.getConfiguration();
    }

    @Override
    public HttpClientProvider getHttpClientProvider() {
        return super.getHttpClientProvider();
    }

    @Override
    public CookieStore getCookieStore() {
        return super.getCookieStore();
    }

    @Override
    protected UrlResolver getUrlResolver() {
        return super.getUrlResolver();
    }
}
