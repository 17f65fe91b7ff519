/*
 * Validates a repository by fetching its OSLC root services and then running OAuth authentication
 * with the injected REST client. Both steps take their paths from overridable hooks that return
 * null here.
 */
package com.selvovo.connector.ibm.rrc;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.repository.ValidateRepositoryOperation;
import com.selvovo.artifacts.validation.ValidationStatus;
import com.selvovo.connector.ibm.jazz.oslc.operation.OslcRootServicesRetriever;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class RrcValidateRepositoryOperation extends ValidateRepositoryOperation {

    @Inject
    private RestClient client;

    @Override
    protected void performRepositoryValidation(ValidationStatus status, ArtifactRepository repository) {
       
    	// The returned root services are not used, and this call runs before authentication
    	// starts.
    	new OslcRootServicesRetriever(client, repository).getRootServices(getRootServicesPath(repository));
      
        RrcOAuthAuthenticator authenticator = new RrcOAuthAuthenticator(client);
        authenticator.authenticate(repository, getAuthenticationPath(repository));
    }
    /**
     * Subclasses override this method and getRootServicesPath to give explicit paths; null is
     * passed on unchanged.
     */
    @Nullable
    protected String getAuthenticationPath(ArtifactRepository repository) {
    	return null;
    }

    @Nullable
    protected String getRootServicesPath(ArtifactRepository repository) {
    	return null;
    }
}
