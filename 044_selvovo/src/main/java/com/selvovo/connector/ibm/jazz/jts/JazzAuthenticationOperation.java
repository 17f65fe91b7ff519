package com.selvovo.connector.ibm.jazz.jts;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.exceptions.AuthenticationFailedException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.authentication.AuthenticationOperation;
import com.selvovo.connector.ibm.jazz.oslc.operation.OslcRootServicesRetriever;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Override to perform Jazz OAuth authentication rather than basic authentication.
 */
public class JazzAuthenticationOperation extends AuthenticationOperation {

    @Inject
    protected ArtifactRepository repository;

    @Inject
    protected RestClient client;

    @Blocking
    protected void authenticate() throws AuthenticationFailedException {
        createJtsAuthenticator().authenticate(repository, getAuthenticationPath());
    }

    OslcRootServicesRetriever createRootServiceRetriever() {
        return new OslcRootServicesRetriever(client, repository);
    }

    /**
     * Wraps the injected client so that OAuth protocol responses yield no payload instead of an
     * error.
     */
    JazzOAuthAuthenticator createJtsAuthenticator() {
        return new JazzOAuthAuthenticator(client);
    }
    
    /**
     * the service path for the root JTS services.
     * Override to specialize to a particular SCM or PM application.
     * 
     * @return null, indicating the path is inferred from repository.
     */
    protected @Nullable String getAuthenticationPath() {
        return null; // infer path from repository.
    }

}
