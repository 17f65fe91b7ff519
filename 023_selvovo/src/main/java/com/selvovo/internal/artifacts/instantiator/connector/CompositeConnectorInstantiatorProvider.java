package com.selvovo.internal.artifacts.instantiator.connector;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Used to provide an {@link ArtifactConnectorInstantiator} backed by the set of available
 * {@link ArtifactConnectorInstantiator}s.
 *
 */
public class CompositeConnectorInstantiatorProvider implements Provider<ArtifactConnectorInstantiator> {

    private final DefaultArtifactConnectorInstantiator defaultConnectorInstantiator;
    private final FileSystemConnectorInstantiator fileSystemConnectorInstantiator;

    /**
     * Construct an instance.
     *
     * @param defaultConnectorInstantiator
     *            the default instantiator to use.
     * @param fileSystemConnectorInstantiator
     *            the file system instantiator to use.
     */
    @Inject
    public CompositeConnectorInstantiatorProvider(
            DefaultArtifactConnectorInstantiator defaultConnectorInstantiator,
            FileSystemConnectorInstantiator fileSystemConnectorInstantiator) {
        // Null checks fail at injection time rather than later inside get(), where ImmutableSet.of
        // would also reject a null element.
        this.defaultConnectorInstantiator = Preconditions.checkNotNull(defaultConnectorInstantiator);
        this.fileSystemConnectorInstantiator = Preconditions.checkNotNull(fileSystemConnectorInstantiator);
    }

    @SuppressWarnings("null")
    @Override
    public ArtifactConnectorInstantiator get() {
        // Each call builds a new composite over the same two delegates; ImmutableSet keeps
        // insertion order, so the default instantiator is iterated before the file system one.
        return new CompositeArtifactConnectorInstantiator(ImmutableSet.of(defaultConnectorInstantiator,
                        fileSystemConnectorInstantiator));
    }

}
