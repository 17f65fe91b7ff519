package com.selvovo.connector.github.issues.repository;

import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.connector.github.issues.model.GithubMetaResponse;

public class GithubRepositoryMetaFetcher {
    private static final String META_PATH = "/meta";
    private final RestClient restClient;

    public GithubRepositoryMetaFetcher(RestClient restClient) {
        this.restClient = restClient;
    }

    /**
     * Sends a GET to "/meta" and returns the decoded payload. There is no caching, so each call
     * makes a request.
     */
    public GithubMetaResponse fetch() {
        return restClient.createGet(META_PATH).execute(GithubMetaResponse.class).getPayload();
    }
}
