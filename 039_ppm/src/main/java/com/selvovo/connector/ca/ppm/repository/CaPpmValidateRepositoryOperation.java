/*
 * Validates a repository's settings by attempting a CA PPM login with them through the shared
 * static authentication helper.
 */
package com.selvovo.connector.ca.ppm.repository;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.repository.ValidateRepositoryOperation;
import com.selvovo.artifacts.validation.ValidationStatus;

import javax.inject.Inject;

public class CaPpmValidateRepositoryOperation extends ValidateRepositoryOperation {

	@Inject
	private SoapClient soapClient;

	@Override
	public void performRepositoryValidation(ValidationStatus validationStatus, ArtifactRepository repository) {
		// The returned session is discarded; only whether the login call completes matters.
		CaPpmAuthenticationOperation.authenticate(soapClient, repository);
	}
}
