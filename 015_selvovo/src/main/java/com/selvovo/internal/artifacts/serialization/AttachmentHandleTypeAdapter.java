/*
 * Serializes an attachment handle as a JSON object with two properties: the owning artifact's
 * handle under "artifact-handle" and the attachment itself under "attachment". Reading takes the
 * artifact handle first so that an attachment that arrives partially initialized can be completed
 * with it before both are combined into a DefaultAttachmentHandle.
 */
package com.selvovo.internal.artifacts.serialization;

import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.serialization.spi.AbstractTypeAdapter;
import com.selvovo.artifacts.serialization.spi.JsonMapReader;
import com.selvovo.artifacts.serialization.spi.JsonMapWriter;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.AttachmentHandle;
import com.selvovo.internal.artifacts.types.DefaultAttachmentHandle;

import java.io.IOException;

public class AttachmentHandleTypeAdapter extends AbstractTypeAdapter<AttachmentHandle> {

	private static final String ARTIFACT_HANDLE = "artifact-handle";
	private static final String ATTACHMENT = "attachment";
	private final Gson gson;

	public AttachmentHandleTypeAdapter(Gson gson) {
		this.gson = Preconditions.checkNotNull(gson);
	}

	@Override
	protected AttachmentHandle readValue(JsonReader reader) throws IOException {
		reader.beginObject();

		JsonMapReader mapReader = JsonMapReader.create(gson, reader);

		// Read before the attachment because readAttachment needs it to complete a partially
		// initialized attachment.
		ArtifactHandle artifactHandle = mapReader.read(ARTIFACT_HANDLE, ArtifactHandle.class);
		Attachment attachment = readAttachment(mapReader, artifactHandle);

		reader.endObject();

		return new DefaultAttachmentHandle(artifactHandle, attachment);
	}

	@Override
	protected void writeValue(JsonWriter writer, AttachmentHandle value) throws IOException {
		writer.beginObject();

		JsonMapWriter mapWriter = JsonMapWriter.create(gson, writer);

		mapWriter.write(ARTIFACT_HANDLE, ArtifactHandle.class, value.getArtifactHandle());
		// The value must be a DefaultAttachmentHandle, as only that type exposes getAttachment
		// here; any other AttachmentHandle implementation fails this cast.
		mapWriter.write(ATTACHMENT, Attachment.class, ((DefaultAttachmentHandle) value).getAttachment());

		writer.endObject();
	}

	/**
	 * A partial attachment is bound to the artifact handle read from the same JSON object;
	 * complete attachments are returned as they are.
	 */
	private Attachment readAttachment(JsonMapReader mapReader, ArtifactHandle artifactHandle) throws IOException {
		Attachment attachment = mapReader.read(ATTACHMENT, Attachment.class);

		if (attachment instanceof PartiallyInitializedAttachment) {
			return ((PartiallyInitializedAttachment) attachment).createInitialized(artifactHandle);
		} else {
			return attachment;
		}
	}

}
