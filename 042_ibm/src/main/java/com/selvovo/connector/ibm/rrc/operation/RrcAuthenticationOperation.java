/*
 * Authenticates against RRC by running an OAuth authenticator with the inherited repository and
 * authentication path.
 */
package com.selvovo.connector.ibm.rrc.operation;

import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.exceptions.AuthenticationFailedException;
import com.selvovo.connector.ibm.jazz.jts.JazzAuthenticationOperation;
import com.selvovo.connector.ibm.rrc.RrcOAuthAuthenticator;

public class RrcAuthenticationOperation extends JazzAuthenticationOperation {

	@Override
	@Blocking
	protected void authenticate() throws AuthenticationFailedException {
		createRrcOAuthAuthenticator().authenticate(repository, this.getAuthenticationPath());
	}

	/**
	 * Creates a new authenticator on each call, bound to the inherited client.
	 */
	RrcOAuthAuthenticator createRrcOAuthAuthenticator() {
		return new RrcOAuthAuthenticator(client);
	}
}
