/*
 * Validates a Rally repository by making one GET to "/subscription"; if that call throws nothing,
 * the repository passes. A ConnectorException whose message mentions "was not found" or "Not
 * Found" is replaced with a fixed message that keeps the original as its cause. All other
 * connector errors are rethrown unchanged.
 */
package com.selvovo.connector.rally.crud;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.repository.ValidateRepositoryOperation;
import com.selvovo.artifacts.validation.ValidationStatus;
import com.selvovo.connector.rally.model.SubscriptionResponse;

import javax.inject.Inject;

public class RallyValidateRepositoryOperation extends ValidateRepositoryOperation {

    /**
     * Supplied by field injection, so it is only set when the instance comes from the injector.
     */
    @Inject
    private RestClient client;

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.selvovo.artifacts.spi.repository.ValidateRepositoryOperation#performRepositoryValidation(com.selvovo.artifacts
     * .validation.ValidationStatus, com.selvovo.artifacts.ArtifactRepository)
     */
    @Override
    protected void performRepositoryValidation(ValidationStatus validationStatus, ArtifactRepository repository) {
        try {
            client.doGet("/subscription", SubscriptionResponse.class);
        } catch (ConnectorException e) {
            translateException(e);
        }
    }

    private void translateException(ConnectorException e) throws ConnectorException {
        String detailMessage = e.getMessage();
        // Both phrases are matched with case-sensitive contains().
        if (detailMessage.contains("was not found") || detailMessage.contains("Not Found")) {
            // The original exception is kept as the cause, so its detail stays available.
            throw new ConnectorException("The requested URL was not found on the server", e);
        }
        // re-throw exception
        throw e;
    }
}
