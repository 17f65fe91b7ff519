/*
 * Merges the results of a fixed set of connector loaders, asking each in turn and returning the
 * union as an immutable set. Duplicates across delegates collapse by equals. getFailures reports
 * whatever each delegate currently holds, so it reflects those delegates' most recent
 * loadConnectors calls.
 */
package com.selvovo.internal.artifacts.loader;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.ArtifactConnector;

import java.util.Set;

public class CompositeConnectorLoader implements ConnectorLoader {

    private final Set<ConnectorLoader> delegates;

    public CompositeConnectorLoader(Set<ConnectorLoader> delegates) {
        // ImmutableSet.copyOf takes its own copy, so later changes to the caller's set do not
        // change which delegates are asked.
        this.delegates = ImmutableSet.copyOf(delegates);
    }

    @Override
    public Set<ArtifactConnector> loadConnectors() {
        ImmutableSet.Builder<ArtifactConnector> builder = ImmutableSet.builder();
        for (ConnectorLoader delegate : delegates) {
            builder.addAll(delegate.loadConnectors());
        }
        return builder.build();
    }

    @Override
    public Set<ConnectorLoaderFailure> getFailures() {
        ImmutableSet.Builder<ConnectorLoaderFailure> builder = ImmutableSet.builder();
        for (ConnectorLoader delegate : delegates) {
            builder.addAll(delegate.getFailures());
        }
        return builder.build();
    }

    @VisibleForTesting
    public Set<ConnectorLoader> getDelegates() {
        return delegates;
    }

}
