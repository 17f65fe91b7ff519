/*
 * Serializes an Artifact to a JSON object and reads it back as a new artifact. writeValue emits
 * the repository handle, the handle schema, the schema, a "created" flag and the attributes, in
 * the same order readValue consumes them. On read, a missing handle schema is rebuilt from the
 * connector that connectorResolver returns for the repository's connector kind. The object is
 * assembled through a working copy: attributes are filled in first, then attachment lists are
 * rebound to the artifact's own handle before the final artifact is produced.
 */
package com.selvovo.internal.artifacts.serialization;

import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactRepositoryHandle;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldIterable;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.serialization.spi.AbstractTypeAdapter;
import com.selvovo.artifacts.serialization.spi.JsonMapReader;
import com.selvovo.artifacts.serialization.spi.JsonMapWriter;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.internal.artifacts.DefaultArtifact;

import java.io.IOException;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

public class ArtifactTypeAdapter extends AbstractTypeAdapter<Artifact> {

	/**
	 * Property names shared by writeValue and readValue; renaming one breaks reading of existing
	 * JSON.
	 */
	private static final String NAME_REPOSITORY = "repository";
	private static final String NAME_CREATED = "created";
	private static final String NAME_HANDLE_SCHEMA = "handleSchema";
	private final Gson gson;
	/**
	 * Maps a connector kind string to its connector; only used to recover a handle schema for
	 * content that lacks one.
	 */
	private final Function<String, ArtifactConnector> connectorResolver;

	protected ArtifactTypeAdapter(Gson gson, Function<String, ArtifactConnector> connectorResolver) {
		this.gson = Preconditions.checkNotNull(gson);
		this.connectorResolver = Preconditions.checkNotNull(connectorResolver);
	}

	@Override
	protected void writeValue(JsonWriter writer, Artifact artifact) throws IOException {
		writer.beginObject();

		JsonMapWriter mapWriter = JsonMapWriter.create(gson, writer);

		// The repository handle goes first because readValue needs it before anything else, both
		// to build the artifact and to resolve the legacy handle schema.
		mapWriter.write(NAME_REPOSITORY, ArtifactRepositoryHandle.class, artifact.getRepositoryHandle());
		mapWriter.write(NAME_HANDLE_SCHEMA, Schema.class, artifact.getHandleSchema());

		mapWriter.writeSchema(artifact.getSchema());

		// "created" is written only when false; readValue defaults it to true, so created
		// artifacts omit the property entirely.
		if (!artifact.isCreated()) {
			mapWriter.write(NAME_CREATED, artifact.isCreated());
		}

		mapWriter.writeAttributes(artifact);

		writer.endObject();
	}

	@Override
	protected Artifact readValue(JsonReader reader) throws IOException {
		reader.beginObject();

		JsonMapReader mapReader = JsonMapReader.create(gson, reader);

		ArtifactRepositoryHandle repositoryHandle = mapReader.read(NAME_REPOSITORY, ArtifactRepositoryHandle.class);

		// Optional so that older JSON without a "handleSchema" property still reads; the fallback
		// below derives one from the connector.
		Schema handleSchema = mapReader.readOptional(NAME_HANDLE_SCHEMA, Schema.class);
		if (handleSchema == null) {
			// Legacy content. Determine schema based on connector
			handleSchema = getArtifactHandleSchema(repositoryHandle);
		}

		Schema schema = mapReader.readSchema();
		boolean created = mapReader.readOptionalBoolean(NAME_CREATED, true);

		// A working copy is needed because attributes and rebound attachments are set one by one
		// before the immutable artifact is produced by toArtifact.
		ArtifactWorkingCopy artifactWorkingCopy = new DefaultArtifact(repositoryHandle, handleSchema, schema, created)
				.createWorkingCopy();

		mapReader.readAttributes(artifactWorkingCopy);

		// Must run after readAttributes, since it rewrites the attachment lists that
		// readAttributes filled in.
		initializeAttachments(artifactWorkingCopy);
		
		reader.endObject();

		return artifactWorkingCopy.toArtifact();
	}

	/**
	 * Visits every field whose component type is Attachment and replaces its list with one in
	 * which each partially initialized attachment is bound to this artifact's handle.
	 */
	private void initializeAttachments(ArtifactWorkingCopy artifactWorkingCopy) {
		// Any attachments that are partially initialized should be initialized
		FieldIterable.from(artifactWorkingCopy).componentType(Attachment.class).fields()
				.forEach(field -> artifactWorkingCopy.setAttribute(field, createAttachments(artifactWorkingCopy, field)));
	}

	private List<Attachment> createAttachments(ArtifactWorkingCopy artifactWorkingCopy, Field<List<Attachment>> field) {
		return artifactWorkingCopy.getAttributeChecked(field).stream()
				.map(attachment -> initializeAttachment(artifactWorkingCopy, attachment))
				.collect(Collectors.toList());
	}

	/**
	 * Attachments read without an artifact handle come back as PartiallyInitializedAttachment;
	 * they are completed with the handle of the artifact being read, and all others are returned
	 * as they are.
	 */
	private Attachment initializeAttachment(ArtifactWorkingCopy artifactWorkingCopy, Attachment attachment) {
		if (attachment instanceof PartiallyInitializedAttachment) {
			return ((PartiallyInitializedAttachment) attachment).createInitialized(artifactWorkingCopy.toHandle());
		}
		return attachment;
	}

	/**
	 * Prefers the schema of the connector's legacy handle builder for this repository, because old
	 * content was written with that layout; only when no legacy builder exists is the connector's
	 * current handle schema used.
	 */
	private Schema getArtifactHandleSchema(ArtifactRepositoryHandle repositoryHandle) {
		ArtifactConnector connector = connectorResolver.apply(repositoryHandle.getConnectorKind());

		// look for a legacy version of the handle to provide the schema
		ArtifactHandleBuilder legacyBuilder = connector.getMigrationService()
				.getLegacyArtifactHandleBuilder(repositoryHandle);
		if (legacyBuilder != null) {
			return legacyBuilder.getSchema();
		}

		// fall back to latest known schema
		return connector.getArtifactHandleSchema();
	}
}
