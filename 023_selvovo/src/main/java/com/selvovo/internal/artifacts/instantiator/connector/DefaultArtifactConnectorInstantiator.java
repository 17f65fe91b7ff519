/*
 * Binds the default SPI instantiator to the ArtifactConnector type, so connector classes are
 * located and then instantiated with the bindings of the connector environment module that the
 * injector supplies.
 */
package com.selvovo.internal.artifacts.instantiator.connector;

import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.internal.artifacts.instantiator.DefaultSpiClassInstantiator;
import com.selvovo.internal.artifacts.modules.ConnectorEnvironmentModule;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * The default implementation of {@link ArtifactConnectorInstantiator}.
 */
public class DefaultArtifactConnectorInstantiator extends DefaultSpiClassInstantiator<ArtifactConnector>
        implements ArtifactConnectorInstantiator {

    @Inject
    public DefaultArtifactConnectorInstantiator(
            Provider<ConnectorEnvironmentModule> moduleProvider) {
        // Passing ArtifactConnector.class fixes the type that every located class is loaded and
        // created as.
        super(moduleProvider, ArtifactConnector.class);
    }

}
