/*
 * Validates a Jazz repository by fetching its root services and then logging in through the JTS
 * form flow, both with the injected client. An exception from either step ends validation, and
 * both path hooks return null unless overridden.
 */
package com.selvovo.connector.ibm.jazz.oslc.operation;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.repository.ValidateRepositoryOperation;
import com.selvovo.artifacts.validation.ValidationStatus;
import com.selvovo.connector.ibm.jazz.jts.JtsOAuthAuthenticator;

import javax.inject.Inject;

public class JazzValidateRepositoryOperation extends ValidateRepositoryOperation {

	@Inject
	private RestClient client;

	@Override
	protected void performRepositoryValidation(ValidationStatus validationStatus, ArtifactRepository repository) {
		new OslcRootServicesRetriever(client, repository).getRootServices(getRootServicesPath(repository));
		// A null path makes the authenticator start from the repository location.
		new JtsOAuthAuthenticator(client).authenticate(repository, getAuthenticationPath(repository));
	}

	protected String getRootServicesPath(ArtifactRepository repository) {
		return null;
	}

	protected String getAuthenticationPath(ArtifactRepository repository) {
		return null;
	}

}
