/*
 * Validates a repository by authenticating against it with the injected REST client. The status
 * argument is left untouched, so any failure comes out as whatever authenticate throws.
 */
package com.selvovo.connector.hp.alm;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.repository.ValidateRepositoryOperation;
import com.selvovo.artifacts.validation.ValidationStatus;

import javax.inject.Inject;

public class AlmValidateRepositoryOperation extends ValidateRepositoryOperation {

    @Inject
    private RestClient client;

    @Override
    public @Blocking
    void performRepositoryValidation(ValidationStatus status, ArtifactRepository repository) {
        // This is a blocking network round trip, matching the @Blocking marker on the method.
        AlmAuthenticationOperation.authenticate(client, repository);
    }

}
