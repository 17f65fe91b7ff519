/*
 * Logs into the Polarion session SOAP service with the repository's stored user name and password,
 * and keeps the session ID that comes back in a response header as authentication state.
 * authenticate() runs the static login() with the injected repository and client, then stores the
 * result under the public SESSION_ID_STATE_KEY so other code can look it up by key.
 */
package com.selvovo.connector.polarion.alm.crud;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.exceptions.AuthenticationFailedException;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.soap.SoapRequest;
import com.selvovo.artifacts.soap.SoapResponse;
import com.selvovo.artifacts.spi.authentication.AuthenticationOperation;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateKey;
import com.selvovo.connector.polarion.alm.model.session.soap.PolarionLogInRequest;
import com.selvovo.connector.polarion.alm.model.session.soap.PolarionLogInResponse;
import com.selvovo.connector.polarion.alm.repository.PolarionRepositorySchema;

import javax.inject.Inject;

/**
 * {@link AuthenticationOperation} implementation for Polarion.
 */
public class PolarionAuthenticationOperation extends AuthenticationOperation {

	/**
	 * One name serves both as the header read from the login response and as the name of the state
	 * key, so the two cannot drift apart.
	 */
	private static final String SESSION_ID = "sessionID";

	public static final AuthenticationStateKey<String> SESSION_ID_STATE_KEY = AuthenticationStateKey
			.createStringKey(SESSION_ID);

	@Inject
	private SoapClient client;

	@Inject
	private ArtifactRepository repository;

	@Override
	@Blocking
	protected void authenticate() throws AuthenticationFailedException {
		String sessionId = login(repository, client);
		addAuthenticationState(SESSION_ID_STATE_KEY, sessionId);
	}

	/**
	 * Static so it can be called with any repository and client and without an injected instance;
	 * each call sends a fresh login request and reads no stored state.
	 */
	public static String login(final ArtifactRepository repository, final SoapClient client) {
		String userName = repository.getAttributeChecked(PolarionRepositorySchema.USERNAME);
		String password = repository.getAttributeChecked(PolarionRepositorySchema.PASSWORD);

		SoapRequest call = client.createCall("SessionWebService");
		PolarionLogInRequest payload = new PolarionLogInRequest(userName, password);

		SoapResponse<PolarionLogInResponse> response = call.execute(PolarionLogInResponse.class, payload);
		// A response without the session header fails here with a NullPointerException, so a null
		// session ID is never stored.
		return Preconditions.checkNotNull(response.getHeaderValue(SESSION_ID));
	}
}
