/*
 * Validates repository settings by performing the same SOAP login as PpmAuthenticationOperation.
 * Any exception from that call propagates, such as AuthenticationFailedException for a bad tenant
 * or credentials, and the returned session is discarded.
 */
package com.selvovo.connector.ca.ppm;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.repository.ValidateRepositoryOperation;
import com.selvovo.artifacts.validation.ValidationStatus;

import javax.inject.Inject;

/**
 * Validates the repository settings of a given repository.
 * 
 */
public class PpmValidateRepositoryOperation extends ValidateRepositoryOperation {

	@Inject
	private SoapClient soapClient;

	@Override
	public void performRepositoryValidation(ValidationStatus validationStatus, ArtifactRepository repository) {
		PpmAuthenticationOperation.authenticate(soapClient, repository);
	}
}
