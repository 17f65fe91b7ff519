/*
 * Supplies the authentication step that the personal access token authenticator binds, overriding
 * authenticate for the repository being connected.
 */
package com.selvovo.connector.microsoft.tfs.repository;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.authentication.spi.PerformAuthentication;
import com.selvovo.artifacts.exceptions.AuthenticationFailedException;

public class TfsPersonalAccessTokenPerformAuthentication extends PerformAuthentication {

	@Override
	protected void authenticate(ArtifactRepository repository) throws AuthenticationFailedException {
	}

}
