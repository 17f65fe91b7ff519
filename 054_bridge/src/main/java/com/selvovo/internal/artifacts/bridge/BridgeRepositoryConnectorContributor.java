/*
 * Builds one BridgeRepositoryConnectorDescriptor for each artifact connector in the connector
 * registry, in the registry's order. Each call returns a new list.
 */
package com.selvovo.internal.artifacts.bridge;

import com.google.common.collect.Lists;
import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.registry.ConnectorRegistry;

import java.util.List;

import org.eclipse.mylyn.tasks.core.spi.RepositoryConnectorContributor;
import org.eclipse.mylyn.tasks.core.spi.RepositoryConnectorDescriptor;

public class BridgeRepositoryConnectorContributor extends RepositoryConnectorContributor {
    @Override
    public List<RepositoryConnectorDescriptor> getDescriptors() {
        ConnectorRegistry registry = getConnectorRegistry();

        List<RepositoryConnectorDescriptor> descriptors = Lists.newArrayList();

        for (ArtifactConnector connector : registry.getConnectors()) {
            descriptors.add(new BridgeRepositoryConnectorDescriptor(connector));
        }

        return descriptors;
    }

    private ConnectorRegistry getConnectorRegistry() {
        // The registry is obtained through a static call on BridgeConnectorRegistryProvider rather
        // than being passed in.
        return BridgeConnectorRegistryProvider.getConnectorRegistry();
    }
}
