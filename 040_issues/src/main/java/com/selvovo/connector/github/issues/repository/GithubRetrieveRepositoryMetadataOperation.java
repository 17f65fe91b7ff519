/*
 * Builds repository metadata from two sources. The API rate limit is read from the
 * X-RateLimit-Limit header of a GET to "/rate_limit". The version label is taken from repository
 * state, which must already hold IS_ONDEMAND_KEY, and VERSION_KEY when not on demand, as stored by
 * GithubRetrieveRepositoryStateOperation.
 */
package com.selvovo.connector.github.issues.repository;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.spi.repository.RepositoryState;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.spi.repository.RetrieveRepositoryMetadataOperation;
import com.selvovo.artifacts.types.RepositoryMetadata;
import com.selvovo.connector.github.issues.GithubRateLimitNotFoundException;

import javax.inject.Inject;

public class GithubRetrieveRepositoryMetadataOperation extends RetrieveRepositoryMetadataOperation {
    @Inject
    private RestClient client;

    @Inject
    private RepositoryStateProvider repositoryStateProvider;

    private static final String RATE_LIMIT_STRING = "X-RateLimit-Limit";

    @Override
    protected RepositoryMetadata retrieveMetadata(ArtifactRepository repository) {
        long rateLimit;

        try {
            rateLimit = retrieveApiRateLimit();
        } catch (GithubRateLimitNotFoundException exception) {
            rateLimit = Long.MAX_VALUE;
        } catch (NumberFormatException exception) {
            rateLimit = -1;
        }

        String version = retrieveVersion();

        return newBuilder().setApiRateLimit(rateLimit).setVersion(version).create();
    }

    private String retrieveVersion() {
        RepositoryState state = repositoryStateProvider.get();
        String version;
        // The hosted service gets the fixed label "OnDemand". Other hosts get the stored version
        // as major.minor.patch, for example "3.1.0".
        if (state.get(GithubRetrieveRepositoryStateOperation.IS_ONDEMAND_KEY)) {
            version = "OnDemand";
        } else {
            version = state.get(GithubRetrieveRepositoryStateOperation.VERSION_KEY).toString();
        }

        return version;
    }

    private long retrieveApiRateLimit() {
        RestResponse<Void> response = client.createGet("/rate_limit").execute(Void.class);

        String limit = response.getHeader(RATE_LIMIT_STRING);

        return Long.parseLong(limit);
    }

}
