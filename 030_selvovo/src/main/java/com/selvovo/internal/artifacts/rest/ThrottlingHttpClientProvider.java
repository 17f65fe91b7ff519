package com.selvovo.internal.artifacts.rest;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.rest.RestClientConfiguration;
import com.selvovo.internal.artifacts.throttling.RequestThrottle;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.HttpClientConnectionManager;

/**
 * Similar to {@link HttpClientProvider} but additionally throttles before calls to {@link #get()}. This should be used
 * when making a connector request.
 * 
 * 
 */
public class ThrottlingHttpClientProvider extends HttpClientProvider {
    private final RequestThrottle throttle;

    public ThrottlingHttpClientProvider(HttpClientConnectionManager connectionManager,
            RestClientConfiguration configuration, RequestThrottle restRequestThrottle) {
        super(connectionManager, configuration);
        this.throttle = Preconditions.checkNotNull(restRequestThrottle, "Must provide a request throttle");
    }

    @Override
    public HttpClient get() {
        throttle.acquirePermit();
        return super.get();
    }

    RequestThrottle getThrottle() {
        return throttle;
    }

}
