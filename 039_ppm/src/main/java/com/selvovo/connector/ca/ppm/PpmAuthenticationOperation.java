/*
 * Logs in to the PPM backend over SOAP with the repository's username, password and optional
 * tenant ID, then stores the returned session ID as authentication state under PROP_SESSION_ID.
 * The static authenticate helper is shared with PpmValidateRepositoryOperation, which performs the
 * same login but keeps no state.
 */
package com.selvovo.connector.ca.ppm;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.exceptions.AuthenticationFailedException;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.authentication.AuthenticationOperation;
import com.selvovo.connector.ca.ppm.model.xog.PpmAuthenticationRequest;
import com.selvovo.connector.ca.ppm.model.xog.PpmAuthenticationResponse;

import javax.inject.Inject;

/**
 * Authenticates against the used CA PPM backend instance.
 * 
 */
public class PpmAuthenticationOperation extends AuthenticationOperation {

	public static final String PROP_SESSION_ID = "ca.ppm.session.id";

	@Inject
	protected SoapClient soapClient;

	@Inject
	protected ArtifactRepository repository;

	@Override
	@Blocking
	protected void authenticate() throws AuthenticationFailedException {
		PpmAuthenticationResponse response = authenticate(soapClient, repository);

		addAuthenticationState(PROP_SESSION_ID, response.getSessionId());
	}

	static PpmAuthenticationResponse authenticate(SoapClient soapClient, ArtifactRepository repository) {
		String username = repository.getAttributeChecked(PpmRepositorySchema.USERNAME);
		String password = repository.getAttributeChecked(PpmRepositorySchema.PASSWORD);
		// The tenant ID is optional, so getAttribute may return null, which is sent as an empty
		// string; username and password use getAttributeChecked instead.
		String tenantId = repository.getAttribute(PpmRepositorySchema.TENANT_ID);
		return soapClient.doCall("", PpmAuthenticationResponse.class, new PpmAuthenticationRequest(username, password,
				tenantId == null ? "" : tenantId));
	}
}
