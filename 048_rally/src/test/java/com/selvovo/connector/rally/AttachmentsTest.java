/*
 * Checks the Rally attachment round trip on a defect. Content is uploaded through a ContentSource,
 * found on the stub server and listed on the artifact. It is then downloaded into a ContentSink
 * and deleted from both places. The server is queried for Attachment records whose Artifact field
 * holds the defect's object ID.
 */
package com.selvovo.connector.rally;

import static org.junit.Assert.assertEquals;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.io.ContentSink;
import com.selvovo.artifacts.io.ContentSource;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.AttachmentFields;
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
	public void createsRetrievesAndDeletesAttachments() {
		try (Rally rally = new Rally()) {
			ArtifactService service = rally.service();
			ArtifactHandle handle = rally.create(service, "Defect", "with a log", rally.alpha);
			AttachmentBuilder builder = service.newAttachmentBuilder(service.retrieveArtifact(handle).createWorkingCopy());
			builder.setAttribute(AttachmentFields.FILENAME, "crash.log");
			service.createAttachment(handle, builder.create(), new ContentSource() {
				@Override
				public InputStream openStream() {
					// A new stream is built on each call, so the content can be read again if the
					// source is opened more than once.
					return new ByteArrayInputStream("line 1\nline 2".getBytes(StandardCharsets.UTF_8));
				}
			});
			List<Long> stored = rally.server.find("Attachment", "Artifact", Rally.oid(handle));
			// The stored bytes, decoded as UTF-8, must equal the uploaded text exactly, newline
			// included.
			assertEquals("line 1\nline 2", new String(rally.server.content(stored.get(0)), StandardCharsets.UTF_8));

			List<Attachment> attachments = service.retrieveArtifact(handle).getAttribute(ArtifactFields.ATTACHMENTS);
			assertEquals(1, attachments.size());
			assertEquals("crash.log", attachments.get(0).getAttribute(AttachmentFields.FILENAME));
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			// The sink always hands out the same buffer, so the downloaded bytes can be read from
			// it after the call returns.
			service.retrieveAttachment(attachments.get(0).toHandle(), new ContentSink() {
				@Override
				public OutputStream openStream() {
					return content;
				}
			});
			assertEquals("line 1\nline 2", content.toString(StandardCharsets.UTF_8));

			service.deleteAttachment(attachments.get(0).toHandle());
			// Deletion must clear both the server's records and the artifact's attachment list.
			assertEquals(List.of(), rally.server.find("Attachment", "Artifact", Rally.oid(handle)));
			assertEquals(List.of(), service.retrieveArtifact(handle).getAttribute(ArtifactFields.ATTACHMENTS));
		}
	}
}
