/*
 * Validates a repository by requesting the subscription through the injected client, then checks
 * that a default-authenticator user has not typed an API key as the username. A failed request is
 * rethrown by translateException, so the username check runs only after the subscription request
 * succeeded. Both checks compare the repository's authenticator id with the connector's default
 * authenticator.
 */
package com.selvovo.connector.rally.repository;

import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestClientFactory;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.repository.ValidateRepositoryOperation;
import com.selvovo.artifacts.validation.ValidationStatus;
import com.selvovo.connector.rally.authentication.RallyApiKeyAuthenticationSchema;
import com.selvovo.connector.rally.model.SubscriptionResponse;

import javax.inject.Inject;

public class RallyValidateRepositoryOperation extends ValidateRepositoryOperation {

    @Inject
    private RestClient client;

    @Inject
    private RestClientFactory clientFactory;

    @Inject
    private ArtifactConnector connector;

    @Override
    protected void performRepositoryValidation(ValidationStatus validationStatus, ArtifactRepository repository) {
        try {
            client.doGet("/subscription", SubscriptionResponse.class);
        } catch (ConnectorException e) {
            // This call always throws, either a new not-found exception or the original one.
            translateException(e, repository, validationStatus);
        }

        // Ensure that if they are using the basic authenticator that they are not actually entering an apiKey in
        // the username field.
        RallyApiKeyValidator apiKeyValidator = new RallyApiKeyValidator();
        validateApiKeyUsername(repository, validationStatus, apiKeyValidator);
    }

    private void validateApiKeyUsername(ArtifactRepository repository, ValidationStatus validationStatus,
            RallyApiKeyValidator apiKeyValidator) {
        if (isUsingDefaultAuthenticator(repository)) {
            // The validator reports true for an underscore-prefixed username on a rallydev.com
            // location without an at sign, or when a trial connection using only that username and
            // an empty password succeeds.
            if (apiKeyValidator.isUsingApiKeyUsername(repository, clientFactory)) {
                validationStatus
                        .addError(
                                "It appears you are using an API Key in the username field. Please use the \"API Key Access\" authentication option instead.",
                                new Field[0]);
            }
        }
    }

    private void translateException(ConnectorException e, ArtifactRepository repository,
            ValidationStatus validationStatus) throws ConnectorException {
        String detailMessage = e.getMessage();

        if (!isUsingDefaultAuthenticator(repository)) {
            // With a non-default authenticator the API key field is flagged on the status before
            // the exception is thrown.
            validationStatus.addError("Failed to authenticate using the API Key", e,
                    new Field[] { RallyApiKeyAuthenticationSchema.API_KEY });
        }

        // Both not-found message forms become one uniform exception that wraps the original as its
        // cause.
        if (detailMessage.contains("was not found") || detailMessage.contains("Not Found")) {
            throw new ConnectorException("The requested URL was not found on the server", e);
        } else {
            throw e;
        }
    }

    private boolean isUsingDefaultAuthenticator(ArtifactRepository repository) {
        String authenticatorId = repository.getAuthenticationSettings().getAuthenticatorId();
        String basicAuthId = connector.getDefaultAuthenticator().getId();
        // Comparing from the default id means a null repository authenticator id counts as not
        // default.
        return basicAuthId.equals(authenticatorId);
    }
}
