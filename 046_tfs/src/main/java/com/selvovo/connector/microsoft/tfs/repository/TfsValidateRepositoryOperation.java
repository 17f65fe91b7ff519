/*
 * Validates a repository by opening the configuration server connection and forcing authentication
 * against it. Validation passes when both calls return without throwing.
 */
package com.selvovo.connector.microsoft.tfs.repository;

import com.microsoft.tfs.core.TFSConfigurationServer;
import com.microsoft.tfs.core.exceptions.TECoreException;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.spi.repository.ValidateRepositoryOperation;
import com.selvovo.artifacts.validation.ValidationStatus;
import com.selvovo.connector.microsoft.tfs.connection.TfsConfigurationServerProvider;

import javax.inject.Inject;

public class TfsValidateRepositoryOperation extends ValidateRepositoryOperation {

	@Inject
	private TfsConfigurationServerProvider configurationServer;

	@Override
	@Blocking
	protected void performRepositoryValidation(ValidationStatus validationStatus, ArtifactRepository repository) {
		try {
			TFSConfigurationServer connection = configurationServer.get();
			connection.ensureAuthenticated();

		} catch (TECoreException e) {
			// TFS core exceptions from either call are passed to the inherited propagate, and
			// whatever it returns is rethrown. Other runtime exceptions are not caught and pass
			// through unchanged.
			throw propagate(e);
		}

	}

}
