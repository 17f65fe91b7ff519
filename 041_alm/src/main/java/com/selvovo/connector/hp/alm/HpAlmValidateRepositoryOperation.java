/*
 * Validates a repository by calling /rest/is-authenticated, then adds an error when the stored ALM
 * version is 11.
 */
package com.selvovo.connector.hp.alm;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.spi.repository.ValidateRepositoryOperation;
import com.selvovo.artifacts.validation.ValidationStatus;

import javax.inject.Inject;

public class HpAlmValidateRepositoryOperation extends ValidateRepositoryOperation {

	@Inject
	private RestClient client;

	@Inject
	private RepositoryStateProvider repoState;

	@Override
	public @Blocking void performRepositoryValidation(ValidationStatus validationStatus, ArtifactRepository repository) {
		// The response body is discarded as Void; the request only checks that the server accepts
		// the session.
		client.createGet("/rest/is-authenticated", new Object[0]).execute(Void.class);
		checkForUnsupportedVersions(validationStatus);
	}

	private void checkForUnsupportedVersions(ValidationStatus validationStatus) {
		// Reads the version through the repository state provider, where
		// HpAlmRetrieveRepositoryState stores it under REPOSITORY_VERSION.
		HpAlmVersion almVersion = HpAlmVersion.get(repoState);
		if (almVersion.isAlm1100()) {
			// The error is attached to no field, so it applies to the repository as a whole.
			validationStatus.addError("Repository is version 11 and unsupported", new Field[0]);
		}
	}
}
