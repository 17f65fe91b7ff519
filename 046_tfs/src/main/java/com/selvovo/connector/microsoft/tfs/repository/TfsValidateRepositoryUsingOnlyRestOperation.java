/*
 * Validates a repository limited to REST by sending a blocking GET to the project collections
 * endpoint, with no api-version, and reading the body as plain text. It applies only when its
 * conditional predicate allows. It writes nothing to the validation status itself; the check lies
 * in making the request.
 */
package com.selvovo.connector.microsoft.tfs.repository;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.rest.ResponseProcessor;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.data.PlaintextDeserializer;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.repository.ValidateRepositoryOperation;
import com.selvovo.artifacts.validation.ValidationStatus;
import com.selvovo.connector.microsoft.tfs.condition.TfsValidateRepositoryUsingOnlyRestPredicate;

import javax.inject.Inject;

@ConditionalOperation(TfsValidateRepositoryUsingOnlyRestPredicate.class)
public class TfsValidateRepositoryUsingOnlyRestOperation extends ValidateRepositoryOperation {

	@Inject
	private RestClient client;

	@Override
	@Blocking
	protected void performRepositoryValidation(ValidationStatus validationStatus, ArtifactRepository repository) {
		client.with(new ResponseProcessor(new PlaintextDeserializer())).doGet(
				TfsRetrieveRepositoryStateOperation.VERSION_DETECTION_ENDPOINT, String.class);
	}

}
