/*
 * Builds DefaultRestClient instances. Each gets a new DefaultHttpClient over the connection
 * manager from ConnectionManagerProvider, the cookie store from CookieStoreProvider, fixed
 * timeouts and the metrics service.
 */
package com.selvovo.internal.artifacts.rest;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestClientConfiguration;
import com.selvovo.metrics.MetricsService;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class RestClientFactory {

	/**
	 * One minute is 60000 ms, used as the connect timeout. The next line sets three minutes,
	 * 180000 ms, as the socket read timeout.
	 */
	private static final int CONNECTION_TIMEOUT = (int) TimeUnit.MILLISECONDS.convert(1, TimeUnit.MINUTES);
	private static final int SOCKET_TIMEOUT = (int) TimeUnit.MILLISECONDS.convert(3, TimeUnit.MINUTES);

	@Inject
	private CookieStoreProvider cookieStoreProvider;

	@Inject
	private ConnectionManagerProvider connectionManagerProvider;

	@Inject
	private MetricsService metricsService;

	@Inject
	protected RestClientFactory() {
	}

	public RestClient newRestClient(RestClientConfiguration configuration) {
		// A null configuration fails here with NullPointerException before any client is built.
		Preconditions.checkNotNull(configuration, "configuration must not be null.");
		// The HttpClient is new on each call, but its connection manager comes from the provider,
		// so clients can share one pool.
		DefaultHttpClient httpClient = new DefaultHttpClient(connectionManagerProvider.get());
		CookieStore cookieStore = cookieStoreProvider.get();
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), SOCKET_TIMEOUT);
		DefaultRestClient restClient = new DefaultRestClient(metricsService, configuration, cookieStore, httpClient);

		return restClient;
	}

}
