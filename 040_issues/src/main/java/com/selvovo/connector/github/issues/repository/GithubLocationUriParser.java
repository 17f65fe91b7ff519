package com.selvovo.connector.github.issues.repository;

import com.selvovo.artifacts.ArtifactRepository;

public class GithubLocationUriParser {
    /**
     * Names the host of the hosted service; by default its public API host.
     */
    public static final String ON_DEMAND_HOST_PROPERTY = "com.selvovo.connector.github.issues.onDemandHost";
    private static final String ON_DEMAND_HOST = "api.github.com";
    private static final String ON_PREMISES_BASE_PATH = "/api/v3";

    /**
     * Only the hosted service's host (api.github.com unless the property names another;
     * case-insensitive) gets an empty base path. Every other host gets "/api/v3".
     */
    public static String getBasePath(ArtifactRepository repository) {
        return isOnDemand(repository) ? "" : ON_PREMISES_BASE_PATH;
    }

    public static boolean isOnDemand(ArtifactRepository repository) {
        return System.getProperty(ON_DEMAND_HOST_PROPERTY, ON_DEMAND_HOST)
                .equalsIgnoreCase(repository.getNormalizedLocation().getHost());
    }
}
