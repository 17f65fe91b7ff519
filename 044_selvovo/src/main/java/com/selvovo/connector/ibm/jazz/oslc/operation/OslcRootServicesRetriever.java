/*
 * Fetches and parses the OSLC root services document from the repository. It uses a client variant
 * whose response processor is bound to the repository's normalized location.
 */
package com.selvovo.connector.ibm.jazz.oslc.operation;

import com.google.common.base.MoreObjects;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.connector.ibm.jazz.oslc.http.OslcResponseProcessor;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcRootServices;

import org.eclipse.jdt.annotation.Nullable;

public class OslcRootServicesRetriever {

    private static final String DEFAULT_ROOT_SERVICES_PATH = "/rootservices";

    private final RestClient restClient;
    private final ArtifactRepository repository;

    public OslcRootServicesRetriever(RestClient restClient, ArtifactRepository repository) {
        this.restClient = restClient;
        this.repository = repository;
    }

    public OslcRootServices getRootServices(@Nullable String rootServiceUriPath) {
        // The processor gets the normalized repository location as a string, for use on the
        // response.
        RestClient client = restClient.with(
            new OslcResponseProcessor(repository.getNormalizedLocation().toString()));
        // A null path falls back to /rootservices; any given path is used as is.
        return client.doGet(
            MoreObjects.firstNonNull(rootServiceUriPath, DEFAULT_ROOT_SERVICES_PATH),
            OslcRootServices.class);
    }

}
