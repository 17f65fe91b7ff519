package com.selvovo.internal.artifacts.instantiator.connector;

import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.internal.artifacts.instantiator.SpiClassInstantiator;

/**
 * Used to instantiate {@link ArtifactConnector} instances.
 */
public interface ArtifactConnectorInstantiator extends SpiClassInstantiator<ArtifactConnector> {

}
