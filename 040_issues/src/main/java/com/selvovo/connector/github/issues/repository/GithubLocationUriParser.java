package com.selvovo.connector.github.issues.repository;

import com.selvovo.artifacts.ArtifactRepository;

public class GithubLocationUriParser {
    private static final String ON_DEMAND_HOST = "api.github.com";
    private static final String ON_PREMISES_BASE_PATH = "/api/v3";

    /**
     * Only the api.github.com host (case-insensitive) gets an empty base path. Every other host
     * gets "/api/v3".
     */
    public static String getBasePath(ArtifactRepository repository) {
        return isOnDemand(repository) ? "" : ON_PREMISES_BASE_PATH;
    }

    public static boolean isOnDemand(ArtifactRepository repository) {
        return ON_DEMAND_HOST.equalsIgnoreCase(repository.getNormalizedLocation().getHost());
    }
}
