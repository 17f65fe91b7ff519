package com.selvovo.internal.artifacts.instantiator.connector;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.selvovo.internal.artifacts.instantiator.osgi.OsgiFileSystemConnectorInstantiator;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Used to provide an {@link ArtifactConnectorInstantiator} backed by the set of available
 * {@link ArtifactConnectorInstantiator}s.
 *
 */
public class OsgiCompositeConnectorInstantiatorProvider implements Provider<ArtifactConnectorInstantiator> {

    private final OsgiAwareConnectorInstantiator osgiAwareConnectorInstantiator;
    private final OsgiFileSystemConnectorInstantiator fileSystemConnectorInstantiator;

    /**
     * Construct an instance.
     *
     * @param osgiAwareConnectorInstantiator
     *            the OSGi-aware instantiator to use.
     * @param fileSystemConnectorInstantiator
     *            the file system instantiator to use.
     */
    @Inject
    public OsgiCompositeConnectorInstantiatorProvider(
            OsgiAwareConnectorInstantiator osgiAwareConnectorInstantiator,
            OsgiFileSystemConnectorInstantiator fileSystemConnectorInstantiator) {
        // Null checks fail at injection time rather than when get() builds the set.
        this.osgiAwareConnectorInstantiator = Preconditions.checkNotNull(osgiAwareConnectorInstantiator);
        this.fileSystemConnectorInstantiator = Preconditions.checkNotNull(fileSystemConnectorInstantiator);
    }

    @SuppressWarnings("null")
    @Override
    public ArtifactConnectorInstantiator get() {
        // A new composite is built per call. ImmutableSet keeps insertion order, so the OSGi-aware
        // bundle scanner comes first and the file system variant, whose parent loader maps bundle
        // packages, comes second.
        return new CompositeArtifactConnectorInstantiator(ImmutableSet.of(osgiAwareConnectorInstantiator,
                        fileSystemConnectorInstantiator));
    }

}
