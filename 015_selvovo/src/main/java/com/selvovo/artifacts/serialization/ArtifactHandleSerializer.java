/*
 * Converts ArtifactHandle values to and from JSON through a handle type adapter factory, built
 * from either a connector registry or a single connector. The factory is kept for the serializer's
 * lifetime and registered on every Gson builder the base class creates. serialize also runs entity
 * validation before writing.
 */
package com.selvovo.artifacts.serialization;

import com.google.common.base.Preconditions;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapterFactory;
import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.registry.ConnectorRegistry;
import com.selvovo.artifacts.serialization.spi.TypeAdapterFactories;

@NoExtend
public class ArtifactHandleSerializer extends AbstractEntitySerializer<ArtifactHandle> {

    /**
     * Never null after construction; registered in configure on each Gson build.
     */
    private final TypeAdapterFactory typeAdapterFactory;

    public static ArtifactHandleSerializer instance(ConnectorRegistry registry) {
        return new ArtifactHandleSerializer(TypeAdapterFactories.artifactHandleFactory(registry));
    }

    public static ArtifactHandleSerializer instance(ArtifactConnector artifactConnector) {
        return new ArtifactHandleSerializer(TypeAdapterFactories.artifactHandleFactory(artifactConnector));
    }

    private ArtifactHandleSerializer(TypeAdapterFactory typeAdapterFactory) {
        super(ArtifactHandle.class);
        this.typeAdapterFactory = Preconditions.checkNotNull(typeAdapterFactory);
    }

    @Override
    protected void configure(GsonBuilder builder) {
        builder.registerTypeAdapterFactory(typeAdapterFactory);
        super.configure(builder);
    }

    @Override
    public String serialize(ArtifactHandle value) {
        // Checked here so that a null fails with this message before checkValid, whose own null
        // check has none.
        Preconditions.checkNotNull(value, "Must provide an ArtifactHandle");
        checkValid(value);
        return super.serialize(value);
    }

}
