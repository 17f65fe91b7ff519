/*
 * Logs in to the CA PPM XOG SOAP service with the repository's credentials and records the
 * returned session id as authentication state. The instance method delegates to the static helper,
 * which reads username and password as checked attributes and the optional tenant id, then sends
 * one authentication request through the SoapClient. The helper is static so other operations can
 * reuse the same login without this class's injected fields.
 */
package com.selvovo.connector.ca.ppm.repository;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.exceptions.AuthenticationFailedException;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.authentication.AuthenticationOperation;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateKey;
import com.selvovo.connector.ca.ppm.model.xog.CaPpmAuthenticationRequest;
import com.selvovo.connector.ca.ppm.model.xog.CaPpmAuthenticationResponse;

import javax.inject.Inject;

public class CaPpmAuthenticationOperation extends AuthenticationOperation {

	public static final AuthenticationStateKey<String> SESSION_ID = AuthenticationStateKey
			.createStringKey("ca.ppm.session.id");

	@Inject
	protected SoapClient soapClient;

	@Inject
	protected ArtifactRepository repository;

	@Override
	@Blocking
	protected void authenticate() throws AuthenticationFailedException {
		CaPpmAuthenticationResponse response = authenticate(soapClient, repository);
		// Reached only once the call has returned a response, so if the call throws, no session id
		// is stored.
		addAuthenticationState(SESSION_ID, response.getSessionId());
	}

	static CaPpmAuthenticationResponse authenticate(SoapClient soapClient, ArtifactRepository repository) {
		String username = repository.getAttributeChecked(CaPpmRepositorySchema.USERNAME);
		String password = repository.getAttributeChecked(CaPpmRepositorySchema.PASSWORD);
		String tenantId = repository.getAttribute(CaPpmRepositorySchema.TENANT_ID);
		// A missing tenant id is sent as an empty string, so the request never carries null for
		// it.
		return soapClient.doCall(CaPpmAuthenticationResponse.class, new CaPpmAuthenticationRequest(username, password,
				tenantId == null ? "" : tenantId));
	}
}
