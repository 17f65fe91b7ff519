/*
 * Records two repository state values that other operations read. The first is whether the
 * repository location is the hosted service, decided from its host. The second is the server
 * version from "/meta", parsed into GithubRepositoryVersion.
 * GithubRetrieveRepositoryMetadataOperation turns these into a version label.
 */
package com.selvovo.connector.github.issues.repository;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.repository.RepositoryStateKey;
import com.selvovo.artifacts.spi.repository.RetrieveRepositoryStateOperation;

import javax.inject.Inject;

public class GithubRetrieveRepositoryStateOperation extends RetrieveRepositoryStateOperation {
    public static final RepositoryStateKey<Boolean> IS_ONDEMAND_KEY = RepositoryStateKey
            .createBooleanKey("github.is.ondemand");
    public static final RepositoryStateKey<GithubRepositoryVersion> VERSION_KEY = RepositoryStateKey
            .createKey("github.version", GithubRepositoryVersion.class);

    @Inject
    private ArtifactRepository repository;

    @Inject
    private RestClient restClient;

    @Override
    protected void retrieveRepositoryState() {
        storeValue(IS_ONDEMAND_KEY, GithubLocationUriParser.isOnDemand(repository));
        // "/meta" is queried even when the host is the hosted service.
        storeValue(VERSION_KEY, new GithubRepositoryMetaFetcher(restClient).fetch().getVersion());
    }

}
