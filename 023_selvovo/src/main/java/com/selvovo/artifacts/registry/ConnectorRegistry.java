package com.selvovo.artifacts.registry;

import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.exceptions.UnrecognizedConnectorKindException;
import com.selvovo.internal.artifacts.registry.DefaultConnectorRegistryBuilder;

import java.util.Collection;

/**
 * A registry of {@link ArtifactConnector artifact connectors}. A connector registry may be used to look up
 * {@link ArtifactConnector connectors} by kind, and list all available connectors.
 */
@NoExtend
public abstract class ConnectorRegistry {

    /**
     * Create a new registry using the default configuration.
     * 
     * @see #builder()
     */
    public static ConnectorRegistry newRegistry() {
        // No cache, root folders or metrics are set, so the builder's getters return null for all
        // of them.
        return builder().create();
    }

    /**
     * Create a new builder for constructing a connector registry.
     * 
     * @see ConnectorRegistryBuilder#create()
     */
    public static ConnectorRegistryBuilder builder() {
        // Each call returns a new, independent builder.
        return new DefaultConnectorRegistryBuilder();
    }

    /**
     * Get a {@link ArtifactConnector connector}
     * 
     * @param connectorKindIdentifier
     *            the {@link ConnectorKind#getIdentifier() connector kind identifier} of the connector to get
     * @return the connector
     * @throws UnrecognizedConnectorKindException
     *             if the connector with the specified {@link ConnectorKind connector kind} is not recognized by this
     *             registry
     */
    public abstract ArtifactConnector getConnector(final String connectorKindIdentifier)
            throws UnrecognizedConnectorKindException;

    /**
     * Get all registered {@link ArtifactConnector connectors}.
     * 
     * @return a collection of all registered {@link ArtifactConnector connectors}
     */
    public abstract Collection<ArtifactConnector> getConnectors();
}
