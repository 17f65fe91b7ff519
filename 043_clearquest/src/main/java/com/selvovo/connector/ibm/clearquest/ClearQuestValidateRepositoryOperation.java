/*
 * Validates a repository by sending a GET to its ClearQuest authentication path and discarding the
 * body.
 */
package com.selvovo.connector.ibm.clearquest;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.artifacts.spi.repository.ValidateRepositoryOperation;
import com.selvovo.artifacts.validation.ValidationStatus;

import javax.inject.Inject;

public class ClearQuestValidateRepositoryOperation extends ValidateRepositoryOperation {

	@Inject
	private RestClient client;

	@Override
	protected void performRepositoryValidation(ValidationStatus validationStatus, ArtifactRepository repository) {
		// validationStatus is never touched, so the outcome rests only on whether doGet returns or
		// throws.
		client.doGet(new ClearQuestUrl(repository).authenticationPath(),
				Operation.NoValue.class);
	}

}
