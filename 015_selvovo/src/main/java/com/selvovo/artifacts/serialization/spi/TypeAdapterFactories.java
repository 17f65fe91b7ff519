package com.selvovo.artifacts.serialization.spi;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.registry.ConnectorRegistry;
import com.selvovo.internal.artifacts.serialization.ArtifactTypeAdapterFactory;
import com.selvovo.internal.artifacts.serialization.ConnectorArtifactHandleTypeAdapter;
import com.selvovo.internal.artifacts.serialization.ConnectorRegistryArtifactHandleTypeAdapter;
import com.selvovo.internal.artifacts.serialization.SearchDefinitionTypeAdapterFactory;

import java.util.Optional;

/**
 * Provides a framework for generating custom {@link TypeAdapterFactory factories} for various artifacts-related types.
 */
public class TypeAdapterFactories {

	/**
	 * Creates a {@link TypeAdapterFactory} for artifact objects.
	 */
	public static TypeAdapterFactory artifactFactory(ConnectorRegistry registry) {
		checkNotNull(registry, "Must provide a registry");
		return ArtifactTypeAdapterFactory.create(registry);
	}

	/**
	 * Creates a {@link TypeAdapterFactory} for {@link ArtifactHandle} objects.
	 */
	public static TypeAdapterFactory artifactHandleFactory(final ConnectorRegistry registry) {
		checkNotNull(registry, "Must provide a registry");
		// Matches ArtifactHandle and every subtype of it.
		return new AbstractTypeAdapterFactory(ArtifactHandle.class) {
			@Override
			protected TypeAdapter<?> createTypeAdapter(Gson gson) {
				// Handles are resolved through the registry, so they may belong to any connector
				// it holds.
				return new ConnectorRegistryArtifactHandleTypeAdapter(gson, registry);
			}
		};
	}

	/**
	 * Creates a {@link TypeAdapterFactory} for {@link ArtifactHandle} objects that are serialized / deserialized using
	 * the provided {@link ArtifactConnector}.
	 */
	public static TypeAdapterFactory artifactHandleFactory(final ArtifactConnector connector) {
		checkNotNull(connector, "Must provide a connector");
		return new AbstractTypeAdapterFactory(ArtifactHandle.class) {
			@Override
			protected TypeAdapter<?> createTypeAdapter(Gson gson) {
				// Every handle is read and written through this one connector.
				return new ConnectorArtifactHandleTypeAdapter(gson, connector);
			}
		};
	}

	/**
	 * Creates a {@link TypeAdapterFactory} for search definition objects.
	 */
	public static TypeAdapterFactory searchDefinitionFactory() {
		// Unlike the other factories, this one needs no registry or connector.
		return new SearchDefinitionTypeAdapterFactory(Optional.empty());
	}

	/**
	 * Holds static factory methods only.
	 */
	private TypeAdapterFactories() {
	}
}
