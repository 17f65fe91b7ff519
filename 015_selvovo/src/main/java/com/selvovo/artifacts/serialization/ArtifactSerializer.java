/*
 * Converts Artifact values to and from JSON using two type adapter factories, one for artifacts
 * and one for artifact handles. Both are built from the same source, either a single connector or
 * a connector registry, so the two adapters resolve against the same place. configure registers
 * both on each Gson builder before the base configuration runs.
 */
package com.selvovo.artifacts.serialization;

import com.google.common.base.Preconditions;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapterFactory;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.registry.ConnectorRegistry;
import com.selvovo.artifacts.serialization.spi.TypeAdapterFactories;
import com.selvovo.internal.artifacts.serialization.ArtifactTypeAdapterFactory;

@NoExtend
public class ArtifactSerializer extends AbstractEntitySerializer<Artifact> {

	private final ArtifactTypeAdapterFactory artifactTypeAdapterFactory;
	private final TypeAdapterFactory artifactHandleTypeAdapterFactory;

	public static ArtifactSerializer instance(ArtifactConnector connector) {
		return new ArtifactSerializer(connector);
	}

	/**
	 * The registry null check sits inside the first argument, and Java evaluates arguments left to
	 * right, so it fails before the handle factory is built from the same registry.
	 */
	public static ArtifactSerializer instance(ConnectorRegistry connectorRegistry) {
		return new ArtifactSerializer(ArtifactTypeAdapterFactory.create(Preconditions.checkNotNull(connectorRegistry,
				"Must provide a connectorRegistry")),
				TypeAdapterFactories.artifactHandleFactory(connectorRegistry));
	}

	/**
	 * Protected, unlike the other constructors, so a subclass can build from a connector; the null
	 * check runs before either factory is created.
	 */
	protected ArtifactSerializer(ArtifactConnector connector) {
		this(ArtifactTypeAdapterFactory.create(Preconditions.checkNotNull(connector, "Must provide a connector")),
				TypeAdapterFactories.artifactHandleFactory(connector));
	}

	private ArtifactSerializer(ArtifactTypeAdapterFactory artifactTypeAdapterFactory,
			TypeAdapterFactory artifactHandleTypeAFactory) {
		super(Artifact.class);

		this.artifactTypeAdapterFactory = Preconditions.checkNotNull(artifactTypeAdapterFactory);
		this.artifactHandleTypeAdapterFactory = Preconditions.checkNotNull(artifactHandleTypeAFactory);
	}

	@Override
	protected void configure(GsonBuilder builder) {
		builder.registerTypeAdapterFactory(artifactTypeAdapterFactory);
		builder.registerTypeAdapterFactory(artifactHandleTypeAdapterFactory);
		super.configure(builder);
	}
}
