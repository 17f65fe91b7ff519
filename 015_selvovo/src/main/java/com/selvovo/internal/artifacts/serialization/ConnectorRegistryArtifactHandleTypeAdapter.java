/*
 * Resolves handle connectors by looking the kind up in a registry, so handles of each connector
 * kind the registry holds can be read and written.
 */
package com.selvovo.internal.artifacts.serialization;

import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.exceptions.UnrecognizedConnectorKindException;
import com.selvovo.artifacts.registry.ConnectorRegistry;

/**
 * Reads and writes handles of any connector the registry holds.
 */
public class ConnectorRegistryArtifactHandleTypeAdapter extends ArtifactHandleTypeAdapter {

	private final ConnectorRegistry registry;

	public ConnectorRegistryArtifactHandleTypeAdapter(Gson gson, ConnectorRegistry registry) {
		super(gson);
		// A null registry is rejected up front instead of failing on the first lookup.
		this.registry = Preconditions.checkNotNull(registry);
	}

	@Override
	protected ArtifactConnector getConnector(String connectorKind) throws UnrecognizedConnectorKindException {
		// Lookup failures come from the registry's getConnector, which is declared to throw
		// UnrecognizedConnectorKindException.
		return registry.getConnector(connectorKind);
	}
}
