/*
 * Authenticates a repository connection by building a VersionOneAuthenticator from the injected
 * client and repository and running its local attribute check. That check throws when credentials
 * are missing or conflicting.
 */
package com.selvovo.connector.versionone.repository;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.exceptions.AuthenticationFailedException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.authentication.AuthenticationOperation;

import javax.inject.Inject;

public class VersionOneAuthenticationOperation extends AuthenticationOperation {

	@Inject
	protected RestClient client;
	@Inject
	protected ArtifactRepository repository;

	@Override
	protected void authenticate() throws AuthenticationFailedException {
		createAuthenticator().checkRepositoryAttributes();
	}

	/**
	 * A new authenticator is built on each call; it is protected so subclasses can supply another
	 * one.
	 */
	protected VersionOneAuthenticator createAuthenticator() {
		return new VersionOneAuthenticator(client, repository);
	}

}
