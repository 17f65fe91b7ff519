package com.selvovo.internal.artifacts.loader;

import com.selvovo.artifacts.ArtifactConnector;

import java.util.Set;

/**
 * Abstraction for loading connectors.
 */
public interface ConnectorLoader {

    /**
     * Returns the set of connectors found by this loader.
     * @return set of connectors
     */
    Set<ArtifactConnector> loadConnectors();

    /**
     * Returns the set of failures encountered in the last loadConnectors() call.
     * @return set of failures
     */
    Set<ConnectorLoaderFailure> getFailures();

}
