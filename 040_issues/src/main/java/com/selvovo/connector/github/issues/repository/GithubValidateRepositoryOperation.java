/*
 * Validates repository settings and then checks access with a GET to "/user". For any
 * authenticator other than the token one, it records an error for an empty username and another
 * for an empty password. The request is sent only if the status holds no error at that point,
 * which includes any errors already in the status passed in.
 */
package com.selvovo.connector.github.issues.repository;

import com.google.common.annotations.VisibleForTesting;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.RepositoryFields;
import com.selvovo.artifacts.spi.repository.ValidateRepositoryOperation;
import com.selvovo.artifacts.validation.ValidationStatus;
import com.selvovo.connector.github.issues.model.GithubResponse;

import javax.inject.Inject;

public class GithubValidateRepositoryOperation extends ValidateRepositoryOperation {
    @Inject
    @VisibleForTesting
    RestClient client;

    @Override
    protected void performRepositoryValidation(ValidationStatus validationStatus, ArtifactRepository repository) {
        if (repositoryAttributesAreValid(validationStatus, repository)) {
            // The decoded response is discarded; only the call itself matters here.
            client.createGet("/user").execute(GithubResponse.class);
        }
    }

    private boolean repositoryAttributesAreValid(ValidationStatus validationStatus, ArtifactRepository repository) {
        String authenticatorId = repository.getAuthenticationSettings().getAuthenticatorId();

        if (isBasicAuth(authenticatorId)) {
            if (repository.isAttributeEmpty(RepositoryFields.USERNAME)) {
                validationStatus.addError("Username must be specified.");
            }
            if (repository.isAttributeEmpty(RepositoryFields.PASSWORD)) {
                validationStatus.addError("Password must be specified.");
            }
        }
        return !validationStatus.isError();
    }

    private boolean isBasicAuth(String authenticatorId) {
        // Any ID not equal to the token ID, including null, counts as basic authentication.
        return !GithubTokenAuthenticator.GITHUB_TOKEN_AUTHENTICATOR_ID.equals(authenticatorId);
    }
}
