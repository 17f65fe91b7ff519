package com.selvovo.internal.artifacts.instantiator.connector;

import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.internal.artifacts.instantiator.CompositeSpiClassInstantiator;

import java.util.Set;

/**
 * An {@link ArtifactConnectorInstantiator} backed by multiple delegate instantiators.
 *
 */
public class CompositeArtifactConnectorInstantiator extends CompositeSpiClassInstantiator<ArtifactConnector>
        implements ArtifactConnectorInstantiator {

    /**
     * Construct an instance.
     *
     * @param newDelegates
     *            the delegates to use.
     */
    public CompositeArtifactConnectorInstantiator(Set<ArtifactConnectorInstantiator> newDelegates) {
        // The set is passed to the base class unchanged, so any ordering among delegates comes
        // from the set implementation the caller supplies.
        super(newDelegates);
    }

}
