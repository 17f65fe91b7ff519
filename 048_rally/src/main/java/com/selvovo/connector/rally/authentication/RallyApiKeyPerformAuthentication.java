/*
 * Supplies an authentication step that returns at once: it contacts no server and never throws
 * AuthenticationFailedException, so a bad key shows up only on later requests.
 */
package com.selvovo.connector.rally.authentication;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.authentication.spi.PerformAuthentication;
import com.selvovo.artifacts.exceptions.AuthenticationFailedException;

/**
 * Dummy class
 *
 */
public class RallyApiKeyPerformAuthentication extends PerformAuthentication {

	@Override
	protected void authenticate(ArtifactRepository repository) throws AuthenticationFailedException {
	}

}
