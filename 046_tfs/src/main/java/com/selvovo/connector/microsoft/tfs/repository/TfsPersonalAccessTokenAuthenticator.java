/*
 * Registers the personal access token authenticator under a fixed id and binds its form schema and
 * its authentication step. It also lets other code test whether a repository is set up to use it.
 */
package com.selvovo.connector.microsoft.tfs.repository;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.authentication.spi.AbstractAuthenticator;
import com.selvovo.artifacts.authentication.spi.AuthenticatorOperationBinder;

public class TfsPersonalAccessTokenAuthenticator extends AbstractAuthenticator {

	public static final String AUTHENTICATOR_ID = "com.selvovo.connector.microsoft.tfs.authenticator.pat";

	public TfsPersonalAccessTokenAuthenticator() {
		super(AUTHENTICATOR_ID, "Personal Access Token");
	}

	@Override
	protected void bindAuthentication(AuthenticatorOperationBinder binder) {
		binder.bindAuthenticationSchemaTo(TfsPersonalAccessTokenAuthenticationSchema.class);
		binder.bindAuthenticationTo(TfsPersonalAccessTokenPerformAuthentication.class);
	}

	/**
	 * Compares the repository's configured authenticator id with this one. The constant is the
	 * receiver, so a null id gives false.
	 */
	public static boolean isPersonalAccessTokenAuthentication(ArtifactRepository repository) {
		return AUTHENTICATOR_ID.equals(repository.getAuthenticationSettings().getAuthenticatorId());
	}

}
