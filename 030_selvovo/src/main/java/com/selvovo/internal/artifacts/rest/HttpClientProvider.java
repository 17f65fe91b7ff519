/*
 * Builds one Apache HttpClient per instance from a shared connection manager and a
 * RestClientConfiguration, and stamps per-request settings onto each request. The constructor
 * wires the manager, authentication settings, proxy and target authentication strategy into the
 * builder once, and get hands out that same client every time. No default RequestConfig is set on
 * the builder. Timeouts, cookie spec and preferred auth schemes therefore take effect only on
 * requests passed through configureRequest before they are executed.
 */
package com.selvovo.internal.artifacts.rest;

import com.selvovo.artifacts.rest.CookiePolicy;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestClientConfiguration;
import com.selvovo.artifacts.types.ProxySettings;

import java.util.concurrent.TimeUnit;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.CookieSpecs;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.HttpClientConnectionManager;
import org.apache.http.impl.client.HttpClientBuilder;

public class HttpClientProvider {
	/**
	 * These property keys are built from the RestClient class name and looked up on every
	 * configureRequest call, so changing them at runtime affects later requests.
	 */
	private static final String CONNECTION_TIMEOUT_PROPERTY = RestClient.class.getName() + ".connectionTimeout";
	private static final String SOCKET_TIMEOUT_PROPERTY = RestClient.class.getName() + ".socketTimeout";

	/**
	 * One minute is 60000 ms and three minutes is 180000 ms. The socket value is package-visible
	 * so the pooled connection manager can reuse it as its default socket timeout.
	 */
	private static final int DEFAULT_CONNECTION_TIMEOUT = (int) TimeUnit.MILLISECONDS.convert(1, TimeUnit.MINUTES);
	static final int DEFAULT_SOCKET_TIMEOUT = (int) TimeUnit.MILLISECONDS.convert(3, TimeUnit.MINUTES);

	private final HttpClientConnectionManager connectionManager;
	private final RestClientConfiguration configuration;
	private final HttpClient httpClient;

	public HttpClientProvider(HttpClientConnectionManager connectionManager, RestClientConfiguration configuration) {
		this.connectionManager = connectionManager;
		this.configuration = configuration;
		this.httpClient = createClient();
	}

	private HttpClient createClient() {
		HttpClientBuilder httpClientBuilder = HttpClientBuilder.create();

		httpClientBuilder.setConnectionManager(connectionManager);
		// A shared manager is not shut down when this client is closed or dropped, so whoever owns
		// the manager must shut it down.
		httpClientBuilder.setConnectionManagerShared(true);

		new HttpClientAuthProvider(configuration).applyAuthSettings(httpClientBuilder);
		// The configuration's proxy is read only here, while the client is built, so a later
		// change to the proxy settings does not reach this client.
		applyProxySettings(httpClientBuilder);

		httpClientBuilder.setTargetAuthenticationStrategy(new CookiePreservingAuthenticationStrategy());

		return httpClientBuilder.build();
	}

	private final void applyProxySettings(HttpClientBuilder httpClientBuilder) {
		ProxySettings proxySettings = configuration.getProxySettings();
		if (proxySettings != null) {
			// Only the host and port are taken from the proxy location, so the HttpHost uses
			// HttpClient's default scheme whatever scheme the location has.
			String proxyHost = proxySettings.getLocation().getHost();
			int proxyPort = proxySettings.getLocation().getPort();
			httpClientBuilder.setProxy(new HttpHost(proxyHost, proxyPort));

		}
	}

	public HttpClient get() {
		return httpClient;
	}

	/**
	 * Configure a request such that it uses the same config settings as other requests made with this client.
	 * 
	 * In particular.
	 * <ul>
	 * <li>Configure timeout values
	 * <li>Configure cookie spec values.
	 * <li>Configure the proxy and target authentication preferences.
	 * </ul>
	 */
	public void configureRequest(HttpRequestBase request) {
		RequestConfig.Builder requestConfigBuilder = RequestConfig.custom();
		setupTimeouts(requestConfigBuilder);
		requestConfigBuilder.setCookieSpec(getCookieSpec());

		// Proxy preferences depend on a system-property switch read on each call. Target
		// preferences come from the configuration's provider, which must not be null because it is
		// dereferenced directly.
		requestConfigBuilder
				.setProxyPreferredAuthSchemes(ProxyAuthenticationPreferenceProvider.get().provideAuthenticationPreferences());
		requestConfigBuilder.setTargetPreferredAuthSchemes(configuration.getAuthenticationPreferencesProvider()
				.provideAuthenticationPreferences());
		request.setConfig(requestConfigBuilder.build());
	}

	private void setupTimeouts(RequestConfig.Builder requestConfigBuilder) {
		// Integer.getInteger falls back to the default when the property is absent or not a valid
		// integer. For example, an unset socket property yields 180000 ms.
		Integer connectionTimeout = Integer.getInteger(CONNECTION_TIMEOUT_PROPERTY, DEFAULT_CONNECTION_TIMEOUT);
		Integer socketTimeout = Integer.getInteger(SOCKET_TIMEOUT_PROPERTY, DEFAULT_SOCKET_TIMEOUT);

		requestConfigBuilder.setConnectTimeout(connectionTimeout);
		requestConfigBuilder.setSocketTimeout(socketTimeout);
	}

	private String getCookieSpec() {
		CookiePolicy cookiePolicy = configuration.getCookiePolicy();
		// Any policy other than DISABLED or DEFAULT, including null, maps to the standard spec.
		if (cookiePolicy == CookiePolicy.DISABLED) {
			return CookieSpecs.IGNORE_COOKIES;
		} else if (cookiePolicy == CookiePolicy.DEFAULT) {
			return CookieSpecs.DEFAULT;
		} else {
			return CookieSpecs.STANDARD;
		}
	}

	public HttpClientConnectionManager getConnectionManager() {
		return connectionManager;
	}
}
