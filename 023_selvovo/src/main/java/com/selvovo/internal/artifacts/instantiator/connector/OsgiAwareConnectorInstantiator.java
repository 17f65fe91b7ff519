/*
 * Fixes the OSGi-aware SPI instantiator to the ArtifactConnector type, so connector classes are
 * searched for in each installed bundle other than the system bundle and built with the connector
 * environment module.
 */
package com.selvovo.internal.artifacts.instantiator.connector;

import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.internal.artifacts.instantiator.osgi.OsgiAwareSpiClassInstantiator;
import com.selvovo.internal.artifacts.modules.ConnectorEnvironmentModule;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * An {@link OsgiAwareSpiClassInstantiator} for {@link ArtifactConnector}s. Must be used within an OSGi environment.
 */
public class OsgiAwareConnectorInstantiator extends OsgiAwareSpiClassInstantiator<ArtifactConnector> implements
        ArtifactConnectorInstantiator {

    @Inject
    public OsgiAwareConnectorInstantiator(Provider<ConnectorEnvironmentModule> moduleProvider) {
        // Bundle discovery on init starts the artifact bundle, so this needs a running OSGi
        // framework.
        super(moduleProvider, ArtifactConnector.class);
    }

}
