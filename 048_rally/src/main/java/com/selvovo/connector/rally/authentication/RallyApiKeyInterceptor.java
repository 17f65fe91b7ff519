/*
 * For each intercepted REST request, reads the stored API key from the repository's authentication
 * settings and sends it in the ZSESSIONID header.
 */
package com.selvovo.connector.rally.authentication;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.authentication.AuthenticationSettings;
import com.selvovo.artifacts.rest.RestCallInterceptor;
import com.selvovo.artifacts.rest.RestRequest;

import javax.inject.Inject;

/**
 * Add the session ID as an http header
 *
 */
public class RallyApiKeyInterceptor extends RestCallInterceptor {

	@Inject
	private ArtifactRepository repository;

	public void interceptRequest(RestRequest request) {
		AuthenticationSettings authSettings = repository.getAuthenticationSettings();
		// The key is read on every request rather than cached, so a changed key applies to the
		// next call.
		String sessionId = authSettings.getAttributeChecked(RallyApiKeyAuthenticationSchema.API_KEY);
		request.httpHeader("ZSESSIONID", sessionId);
	}

}
