/*
 * Validates a repository on demand by handing it, together with the injected client, to a fresh
 * VersionOneAuthenticator. Its validate method runs local attribute checks and then a live
 * request.
 */
package com.selvovo.connector.versionone.repository;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.repository.ValidateRepositoryOperation;
import com.selvovo.artifacts.validation.ValidationStatus;

import javax.inject.Inject;

public class VersionOneValidateRepositoryOperation extends ValidateRepositoryOperation {
	@Inject
	protected RestClient client;

	@Override
	protected void performRepositoryValidation(ValidationStatus validationStatus, ArtifactRepository repository) {
		createAuthenticator(repository).validate(validationStatus);
	}

	/**
	 * Protected factory so that subclasses can substitute their own authenticator.
	 */
	protected VersionOneAuthenticator createAuthenticator(ArtifactRepository repository) {
		return new VersionOneAuthenticator(client, repository);
	}
}
