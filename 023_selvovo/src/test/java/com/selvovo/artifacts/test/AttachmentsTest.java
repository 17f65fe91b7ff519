/*
 * Creates an artifact and adds a text attachment with content "hello" through the service. It then
 * checks that the retrieved artifact lists exactly one attachment, with that file name and a
 * text/plain media type. Finally it checks that retrieving the attachment writes the same bytes to
 * a sink.
 */
package com.selvovo.artifacts.test;

import static org.junit.Assert.assertEquals;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.io.ContentSink;
import com.selvovo.artifacts.io.ContentSource;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.AttachmentBuilder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;

public class AttachmentsTest {

	@Test
	public void createsAttachmentAndRetrievesItsContent() {
		ArtifactService service = Memory.artifactService();
		ArtifactWorkingCopy copy = service.newArtifactWorkingCopy(service.getArtifactSchemaScope());
		copy.setAttribute(ArtifactFields.SUMMARY, "with attachment");
		ArtifactHandle handle = service.createArtifact(copy.toDelta());

		ArtifactWorkingCopy working = service.retrieveArtifact(handle).createWorkingCopy();
		AttachmentBuilder builder = service.newAttachmentBuilder(working);
		// Only the file name is set; the connector works out the media type when it stores the
		// attachment, and the test expects text/plain for this name.
		builder.setAttribute(MemoryConnector.AttachmentCreationSchema.FILENAME, "notes.txt");
		service.createAttachment(handle, builder.create(), new ContentSource() {
			@Override
			public InputStream openStream() {
				// Each call to openStream returns a fresh stream over the same bytes.
				return new ByteArrayInputStream("hello".getBytes(StandardCharsets.UTF_8));
			}
		});

		Artifact artifact = service.retrieveArtifact(handle);
		List<Attachment> attachments = artifact.getAttribute(MemoryConnector.ArtifactSchema.ATTACHMENTS);
		// Exactly one, because the artifact is new and nothing else is stored under its id.
		assertEquals(1, attachments.size());
		assertEquals("notes.txt", attachments.get(0).getFilename());
		assertEquals("text/plain", attachments.get(0).getAttribute(MemoryConnector.AttachmentSchema.MEDIA_TYPE));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		service.retrieveAttachment(attachments.get(0).toHandle(), new ContentSink() {
			@Override
			public OutputStream openStream() {
				// The sink hands back the shared buffer; closing a ByteArrayOutputStream has no
				// effect, so the content survives the connector's close.
				return out;
			}
		});
		assertEquals("hello", out.toString(StandardCharsets.UTF_8));
	}
}
