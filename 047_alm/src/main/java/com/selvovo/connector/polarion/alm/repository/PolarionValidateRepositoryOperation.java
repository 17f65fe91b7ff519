package com.selvovo.connector.polarion.alm.repository;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.repository.ValidateRepositoryOperation;
import com.selvovo.artifacts.validation.ValidationStatus;
import com.selvovo.connector.polarion.alm.crud.PolarionAuthenticationOperation;

import javax.inject.Inject;

/**
 * Checks a repository configuration by logging in through the injected SOAP client; no other check
 * is made and nothing is written to validationStatus.
 */
public class PolarionValidateRepositoryOperation extends ValidateRepositoryOperation {

    @Inject
    private SoapClient client;

    /**
     * Marked blocking because it calls out through the SOAP client, and anything thrown by login
     * propagates out of the validation.
     */
    @Override
    @Blocking
    protected void performRepositoryValidation(ValidationStatus validationStatus, ArtifactRepository repository) {
        PolarionAuthenticationOperation.login(repository, client);
    }

}
