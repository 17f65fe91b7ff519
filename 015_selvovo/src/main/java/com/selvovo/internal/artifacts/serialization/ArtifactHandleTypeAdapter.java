/*
 * Reads and writes an ArtifactHandle as a JSON object holding a "repository" entry, a "schema"
 * entry and the handle's attributes. Subclasses supply getConnector, which resolves a connector
 * kind to its ArtifactConnector. Reading takes the parts in the same order writeValue emits them.
 * The repository handle comes first, so its connector kind can be resolved before the schema and
 * attributes are used. Writing resolves the connector first as well, so a handle of an unknown
 * kind fails before any output is produced.
 */
package com.selvovo.internal.artifacts.serialization;

import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactRepositoryHandle;
import com.selvovo.artifacts.exceptions.UnrecognizedConnectorKindException;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.serialization.spi.AbstractTypeAdapter;
import com.selvovo.artifacts.serialization.spi.JsonMapReader;
import com.selvovo.artifacts.serialization.spi.JsonMapWriter;
import com.selvovo.internal.artifacts.DefaultArtifactHandle;

import java.io.IOException;

import org.eclipse.jdt.annotation.Nullable;

abstract class ArtifactHandleTypeAdapter extends AbstractTypeAdapter<ArtifactHandle> {

	private static final String REPOSITORY = "repository";
	private final Gson gson;

	public ArtifactHandleTypeAdapter(Gson gson) {
		this.gson = Preconditions.checkNotNull(gson);
	}

	@Override
	protected ArtifactHandle readValue(JsonReader reader) throws IOException {
		reader.beginObject();
		JsonMapReader mapReader = JsonMapReader.create(gson, reader);
		ArtifactRepositoryHandle repositoryHandle = mapReader.read(REPOSITORY, ArtifactRepositoryHandle.class);
		// The connector is resolved even when a schema is present, so an unrecognized connector
		// kind fails the read in every case. The connector is needed on the path where no schema
		// was serialized.
		ArtifactConnector connector = getConnector(repositoryHandle.getConnectorKind());
		// The schema is optional so that handles serialized without one can still be read; such
		// handles go through the connector-based builder instead.
		Schema schema = mapReader.readOptional("schema", Schema.class);
		// Attributes are read into the builder chosen here, so the builder's schema decides which
		// attribute names are accepted.
		ArtifactHandleBuilder handleBuilder = createHandleBuilder(connector, repositoryHandle, schema);
		mapReader.readAttributes(handleBuilder);
		reader.endObject();
		return handleBuilder.create();
	}

	private ArtifactHandleBuilder createHandleBuilder(ArtifactConnector connector,
			ArtifactRepositoryHandle repositoryHandle, @Nullable Schema schema) {
		if (schema == null) {
			// legacy handling for handles serialized without a schema
			return createHandleBuilderWithoutSerializedSchema(connector, repositoryHandle);
		} else {
			return DefaultArtifactHandle.builder(repositoryHandle, Preconditions.checkNotNull(schema));
		}
	}

	private ArtifactHandleBuilder createHandleBuilderWithoutSerializedSchema(ArtifactConnector connector,
			ArtifactRepositoryHandle repositoryHandle) {
		// The connector's migration service may supply a dedicated builder for handles written
		// without a schema. When it returns null, a plain builder for the connector and repository
		// is used instead.
		ArtifactHandleBuilder handleBuilder = connector.getMigrationService().getLegacyArtifactHandleBuilder(
				repositoryHandle);
		if (handleBuilder != null) {
			return handleBuilder;
		} else {
			return ArtifactHandle.builder(connector, repositoryHandle);
		}
	}

	@Override
	protected void writeValue(JsonWriter writer, ArtifactHandle artifactHandle) throws IOException {
		// Runs before beginObject so that an unknown connector kind throws before anything is
		// written. The resolved connector itself is discarded; only the exception matters.
		checkConnectorKind(artifactHandle);
		writer.beginObject();
		JsonMapWriter mapWriter = JsonMapWriter.create(gson, writer);
		mapWriter.write(REPOSITORY, ArtifactRepositoryHandle.class, artifactHandle.getRepositoryHandle());
		mapWriter.writeSchema(artifactHandle.getSchema());
		mapWriter.writeAttributes(artifactHandle);
		writer.endObject();
	}

	private void checkConnectorKind(ArtifactHandle entity) {
		getConnector(entity.getRepositoryHandle().getConnectorKind());
	}

	/**
	 * Implementations declare UnrecognizedConnectorKindException for kinds they do not know. Both
	 * reading and writing depend on this to reject unknown connectors.
	 */
	protected abstract ArtifactConnector getConnector(String connectorKind) throws UnrecognizedConnectorKindException;

}
