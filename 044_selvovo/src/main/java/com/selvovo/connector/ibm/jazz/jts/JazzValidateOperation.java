/*
 * Validates repository credentials with an authenticated GET to the current user path stored in
 * repository state. An error is recorded when the server answers with HTML instead of plain
 * content. USER_PATH must already have been stored by JazzRetrieveRepositoryStateOperation.
 */
package com.selvovo.connector.ibm.jazz.jts;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.ResponseProcessor;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.rest.data.PlaintextDeserializer;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.spi.repository.ValidateRepositoryOperation;
import com.selvovo.artifacts.validation.ValidationStatus;

import javax.inject.Inject;

public class JazzValidateOperation extends ValidateRepositoryOperation {
    @Inject
    private RestClient client;

    @Inject
    private RepositoryStateProvider repositoryStateProvider;

    protected void performRepositoryValidation(final ValidationStatus validationStatus, ArtifactRepository repository) {
        String userPath = repositoryStateProvider.get().get(JazzRetrieveRepositoryStateOperation.USER_PATH);

        // do a credential-needed GET request
        client.with(createValidationResponseProcessor(validationStatus)).doGet(userPath, String.class);
    }

    /**
     * A response counts as successful only if the base check passes and it is not HTML. An HTML
     * page sent with a success code therefore takes the error path, where handleHtmlErrorResponse
     * adds the credentials error to the shared status.
     */
    private ResponseProcessor createValidationResponseProcessor(final ValidationStatus validationStatus) {
        return new ResponseProcessor(new PlaintextDeserializer()) {
            protected void handleHtmlErrorResponse(RestResponse<?> response, String html) {
                validationStatus.addError("Repository credentials not valid.");
            }

            @Override
            protected boolean isSuccessful(RestResponse<?> response) {
                return super.isSuccessful(response) && !isHtmlResponse(response);
            }
        };

    }

}
