/*
 * Authenticates against an RRC repository through the inherited Jazz OAuth flow: it builds a GET
 * request for the authentication path and passes it to the inherited response handling.
 */
package com.selvovo.connector.ibm.rrc;

import com.google.common.base.MoreObjects;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.connector.ibm.jazz.jts.JazzOAuthAuthenticator;

import org.eclipse.jdt.annotation.Nullable;

public class RrcOAuthAuthenticator extends JazzOAuthAuthenticator {

	public RrcOAuthAuthenticator(RestClient restClient) {
		super(restClient);
	}

	/**
	 * A null authURL falls back to defaultAuthenticationPath for the repository.
	 */
	public void authenticate(ArtifactRepository repository, @Nullable String authURL ) {
		// Request the authentication path without following HTTP redirects.
		RestRequest request = restClient
				.createGet(
						MoreObjects.firstNonNull(authURL, defaultAuthenticationPath(repository)), new Object[0])
				.ignoreRedirects();

		authenticateResponse(repository, request);
	}
	
	

}
