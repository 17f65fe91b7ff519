/*
 * Resolves handle connectors against one fixed connector. A handle whose connector kind matches
 * gets that connector, and any other kind fails with an exception that lists the single kind it
 * knows.
 */
package com.selvovo.internal.artifacts.serialization;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.gson.Gson;
import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.exceptions.UnrecognizedConnectorKindException;

/**
 * Reads and writes handles of the one given connector.
 */
public class ConnectorArtifactHandleTypeAdapter extends ArtifactHandleTypeAdapter {

	private final ArtifactConnector connector;

	public ConnectorArtifactHandleTypeAdapter(Gson gson, ArtifactConnector connector) {
		super(gson);
		// A null connector is rejected at construction, so getConnector never dereferences null.
		this.connector = Preconditions.checkNotNull(connector);
	}

	@Override
	protected ArtifactConnector getConnector(String connectorKind) throws UnrecognizedConnectorKindException {
		// Equality is called on the fixed connector's kind, so a null connectorKind also gets the
		// exception rather than a NullPointerException.
		if (!connector.getKind().equals(connectorKind)) {
			throw new UnrecognizedConnectorKindException(connectorKind, ImmutableList.of(connector.getKind()));
		}
		return connector;
	}
}
