/*
 * JSON serializer for Transition values that registers an artifact handle adapter factory built
 * from the connector given at creation.
 */
package com.selvovo.artifacts.serialization;

import com.google.common.base.Preconditions;
import com.google.gson.GsonBuilder;
import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.serialization.spi.TypeAdapterFactories;
import com.selvovo.artifacts.types.Transition;

@NoExtend
public class TransitionSerializer extends AbstractEntitySerializer<Transition> {

	private final ArtifactConnector connector;

	public static TransitionSerializer instance(ArtifactConnector artifactConnector) {
		return new TransitionSerializer(artifactConnector);
	}

	private TransitionSerializer(ArtifactConnector artifactConnector) {
		super(Transition.class);
		this.connector = Preconditions.checkNotNull(artifactConnector);
	}

	@Override
    protected void configure(GsonBuilder builder) {
		// A new factory is made from the stored connector on each Gson build, and then the base
		// configuration runs.
		builder.registerTypeAdapterFactory(TypeAdapterFactories.artifactHandleFactory(connector));

		super.configure(builder);
	}
}
