/*
 * Checks a repository by making one GetSolutions SOAP call and ignoring its result, so validation
 * passes whenever the call returns without an exception.
 */
package com.selvovo.connector.serena.businessmanager.repository;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.exceptions.AuthenticationFailedException;
import com.selvovo.artifacts.exceptions.ConnectorTransportException;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.soap.SoapRequest;
import com.selvovo.artifacts.spi.repository.ValidateRepositoryOperation;
import com.selvovo.artifacts.validation.ValidationStatus;
import com.selvovo.connector.serena.businessmanager.model.soap.GetSolutionsRequest;
import com.selvovo.connector.serena.businessmanager.model.soap.GetSolutionsResponse;

import javax.inject.Inject;

public class SbmValidateRepositoryOperation extends ValidateRepositoryOperation {

	@Inject
	private SoapClient client;

	@Override
	@Blocking
	protected void performRepositoryValidation(ValidationStatus validationStatus, ArtifactRepository repository) {
		// The call and its payload are created anew for each validation, so nothing is reused
		// between runs.
		final SoapRequest call = this.client.createCall("sbmappservices72");
		final GetSolutionsRequest payload = new GetSolutionsRequest();
		try {
			call.execute(GetSolutionsResponse.class, payload);
		} catch (ConnectorTransportException e) {
			// A transport error with no cause whose message contains "HTTP 500" is reported as an
			// authentication failure. Every other transport error, including one that has a cause,
			// is rethrown unchanged.
			if (e.getCause() == null && e.getMessage().contains("HTTP 500")) {
				throw new AuthenticationFailedException("Authentication failed.", e);
			} else {
				throw e;
			}
		}
	}

}
