/*
 * Serializes attachments as JSON objects holding the schema, an optional "created" flag, either a
 * "logical" flag with a content handle or an artifact handle, and the attributes. readValue picks
 * one of three builders from those flags and the presence of an artifact handle, fills in the
 * attributes, and creates the attachment. A created attachment read without an artifact handle
 * becomes a PartiallyInitializedAttachment, which the artifact and attachment-handle adapters
 * later complete with the owning artifact's handle.
 */
package com.selvovo.internal.artifacts.serialization;

import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.serialization.spi.AbstractTypeAdapter;
import com.selvovo.artifacts.serialization.spi.JsonMapReader;
import com.selvovo.artifacts.serialization.spi.JsonMapWriter;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.AttachmentBuilder;
import com.selvovo.artifacts.types.AttachmentHandle;
import com.selvovo.artifacts.types.LogicalAttachment;
import com.selvovo.artifacts.types.LogicalAttachmentBuilder;
import com.selvovo.internal.artifacts.types.DefaultAttachmentBuilder;

import java.io.IOException;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Type adapter for {@link Attachment} instances.
 * 
 */
public class AttachmentTypeAdapter extends AbstractTypeAdapter<Attachment> {

	/**
	 * Must match the writer, which omits "created" when it is true.
	 */
	private static final boolean DEFAULT_CREATED = true;
	private static final String LOGICAL = "logical";
	private static final String CREATED = "created";
	private static final String ARTIFACT_HANDLE = "artifact-handle";
	private static final String CONTENT_HANDLE = "content-handle";
	private final Gson gson;

	public AttachmentTypeAdapter(Gson gson) {
		this.gson = Preconditions.checkNotNull(gson);
	}

	@Override
	@NonNull
	protected Attachment readValue(JsonReader reader) throws IOException {
		reader.beginObject();

		JsonMapReader mapReader = JsonMapReader.create(gson, reader);

		Schema schema = mapReader.readSchema();
		boolean created = mapReader.readOptionalBoolean(CREATED, DEFAULT_CREATED);
		boolean logical = mapReader.readOptionalBoolean(LOGICAL, false);

		// Typed as Object because the two builder kinds are used through separate casts below;
		// whichever is chosen must be both a MutableEntity and an AttachmentBuilder.
		Object builder;
		if (logical) {
			LogicalAttachmentBuilder logicalBuilder = LogicalAttachment.builder(schema);
			logicalBuilder.contentHandle(mapReader.readOptional(CONTENT_HANDLE, AttachmentHandle.class));
			builder = logicalBuilder;
		} else {
			// For non-logical attachments the content handle is ignored; only the optional
			// artifact handle decides which builder is used.
			builder = createEntityBuilder(schema, mapReader.readOptional(ARTIFACT_HANDLE, ArtifactHandle.class),
					created);
		}

		mapReader.readAttributes((MutableEntity) builder);

		Attachment attachment = ((AttachmentBuilder) builder).create();

		reader.endObject();

		return Preconditions.checkNotNull(attachment);
	}

	@Override
	protected void writeValue(JsonWriter writer, Attachment attachment) throws IOException {
		final boolean created = attachment.isCreated();

		writer.beginObject();

		// The cast to Object lets the instanceof test compile even if Attachment and
		// LogicalAttachment are not statically convertible.
		final boolean isLogical = (Object) attachment instanceof LogicalAttachment;

		JsonMapWriter mapWriter = JsonMapWriter.create(gson, writer);

		mapWriter.writeSchema(attachment.getSchema());

		if (!created) {
			mapWriter.write(CREATED, created);
		}

		// Only created, non-logical attachments carry an artifact handle; logical ones record
		// their content handle instead, and uncreated ones have none to write.
		if (created && !isLogical) {
			mapWriter.write(ARTIFACT_HANDLE, ArtifactHandle.class, attachment.toHandle().getArtifactHandle());
		}

		if (isLogical) {
			mapWriter.write(LOGICAL, true);
			LogicalAttachment logicalAttachment = (LogicalAttachment) (Object) attachment;
			mapWriter.write(CONTENT_HANDLE, AttachmentHandle.class, logicalAttachment.getContentHandle());
		}

		mapWriter.writeAttributes(attachment);

		writer.endObject();
	}

	/**
	 * Create an {@link AttachmentBuilder}
	 * 
	 * @param schema
	 * @param artifactHandle
	 * @return builder
	 */
	protected AttachmentBuilder createEntityBuilder(Schema schema, @Nullable ArtifactHandle artifactHandle,
			boolean created) {
		// Three cases: a handle present requires created and binds the attachment to it; no handle
		// and not created gives an unbound builder; no handle but created gives a partially
		// initialized builder that is completed later.
		if (artifactHandle != null) {
			// created attachment
			Preconditions.checkState(created);
			return new DefaultAttachmentBuilder(schema, artifactHandle);
		}
		if (!created) {
			// stand-alone attachment handle
			return new DefaultAttachmentBuilder(schema, (ArtifactHandle) null);
		}
		return new PartiallyInitializedAttachmentBuilder(schema, created);
	}

}
