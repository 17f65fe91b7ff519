/*
 * Authenticates the connector by getting the configuration server from the injected provider and
 * calling ensureAuthenticated on it. The method is marked as blocking while that call runs.
 */
package com.selvovo.connector.microsoft.tfs.repository;

import com.microsoft.tfs.core.TFSConfigurationServer;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.exceptions.AuthenticationFailedException;
import com.selvovo.artifacts.spi.authentication.AuthenticationOperation;
import com.selvovo.connector.microsoft.tfs.connection.TfsConfigurationServerProvider;

import javax.inject.Inject;

public class TfsAuthenticationOperation extends AuthenticationOperation {

	@Inject
	private TfsConfigurationServerProvider configurationServer;

	@Override
	@Blocking
	protected void authenticate() throws AuthenticationFailedException {
		// Nothing is returned, so the operation succeeds only when neither the provider nor this
		// call throws.
		configurationServer.get().ensureAuthenticated();
	}

}
