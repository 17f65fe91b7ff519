package com.selvovo.internal.artifacts.serialization;

import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.registry.ConnectorRegistry;
import com.selvovo.artifacts.serialization.spi.AbstractTypeAdapterFactory;

/**
 * Factory for {@link ArtifactTypeAdapter} instances.
 */
public abstract class ArtifactTypeAdapterFactory extends AbstractTypeAdapterFactory {

	/**
	 * Create an {@link ArtifactTypeAdapterFactory} that delegates to the provided connector.
	 * 
	 * @param connector
	 * @return type adapter factory
	 */
	public static ArtifactTypeAdapterFactory create(final ArtifactConnector connector) {
		// In the single-connector variant, every repository handle that is read must name this
		// connector's kind.
		return new ArtifactTypeAdapterFactory() {
			@Override
			protected TypeAdapter<?> createTypeAdapter(Gson gson) {
				return new ArtifactTypeAdapter(gson, connectorKind -> checkConnectorKind(connectorKind));
			}
			private ArtifactConnector checkConnectorKind(String connectorKind) {
				// the requested kind must match this connector
				Preconditions.checkState(connector.getKind().equals(connectorKind));
				return connector;
			}
		};
	}

	/**
	 * Create an {@link ArtifactTypeAdapterFactory} that uses the provided connector registry to resolve connectors.
	 * 
	 * @param connectorRegistry
	 * @return type adapter factory
	 */
	public static ArtifactTypeAdapterFactory create(final ConnectorRegistry connectorRegistry) {
		return new ArtifactTypeAdapterFactory() {
			@Override
			protected TypeAdapter<?> createTypeAdapter(Gson gson) {
				// In the registry variant, any kind is resolved. What happens for an unknown kind
				// is up to the registry.
				return new ArtifactTypeAdapter(gson, connectorKind -> connectorRegistry.getConnector(connectorKind));
			}
		};
	}

	/**
	 * The constructor is package-private, so code outside this package gets instances only through
	 * the create methods.
	 */
	ArtifactTypeAdapterFactory() {
		super(Artifact.class);
	}

}
