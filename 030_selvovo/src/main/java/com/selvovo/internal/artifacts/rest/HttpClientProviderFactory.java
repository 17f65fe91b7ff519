/*
 * Chooses which HttpClientProvider to build for a repository. When the injected repository has
 * throttling settings, create returns a ThrottlingHttpClientProvider that shares the injected
 * RequestThrottle; otherwise it returns a plain provider. The check runs on every create call, so
 * it follows the repository's current settings.
 */
package com.selvovo.internal.artifacts.rest;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.RestClientConfiguration;
import com.selvovo.internal.artifacts.throttling.RequestThrottle;

import javax.inject.Inject;

import org.apache.http.conn.HttpClientConnectionManager;

public class HttpClientProviderFactory {

	private final RequestThrottle requestThrottle;
	private final ArtifactRepository repository;

	@Inject
	private HttpClientProviderFactory(ArtifactRepository repository, RequestThrottle restRequestThrottle) {
		this.requestThrottle = restRequestThrottle;
		this.repository = repository;
	}

	public HttpClientProvider create(HttpClientConnectionManager connectionManager, RestClientConfiguration configuration) {
		if (needsThrottling()) {
			return new ThrottlingHttpClientProvider(connectionManager, configuration, requestThrottle);
		}
		return new HttpClientProvider(connectionManager, configuration);
	}

	private boolean needsThrottling() {
		return repository.getThrottlingSettings() != null;
	}

}
