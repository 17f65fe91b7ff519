/*
 * Checks a TFS repository connection by going through two channels in turn. First, the
 * configuration server from the injected provider must authenticate. Then a GET on the REST root
 * path must finish. The TfsValidateRepositoryUsingTeeAndRestPredicate class decides when this
 * operation applies.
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
import com.selvovo.connector.microsoft.tfs.condition.TfsValidateRepositoryUsingTeeAndRestPredicate;
import com.selvovo.connector.microsoft.tfs.connection.TfsConfigurationServerProvider;

import javax.inject.Inject;

@ConditionalOperation(TfsValidateRepositoryUsingTeeAndRestPredicate.class)
public class TfsValidateRepositoryUsingTeeAndRestOperation extends ValidateRepositoryOperation {

    @Inject
    private TfsConfigurationServerProvider configurationServer;
    @Inject
    private RestClient client;

    @Blocking
    @Override
    protected void performRepositoryValidation(ValidationStatus validationStatus, ArtifactRepository repository) {
        // Make sure both TEE and REST API are able to authenticate.
        configurationServer.get().ensureAuthenticated();

        // The returned String is ignored. The request is made only to exercise REST
        // authentication, and a plain-text response processor is used for this one call so the
        // root response is read as text.
        client.with(new ResponseProcessor(new PlaintextDeserializer())).doGet("/", String.class);
    }
}
