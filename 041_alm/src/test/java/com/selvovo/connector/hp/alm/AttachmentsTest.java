/*
 * Runs the attachment round trip on a defect through the ArtifactService, against the test server
 * held by Alm. The test creates a defect, adds an attachment with a file name and two lines of
 * text, reads the content back, and then deletes it. Content goes in through a ContentSource whose
 * stream the service opens. It comes out through a ContentSink that gives the service a buffer to
 * write into.
 */
package com.selvovo.connector.hp.alm;

import static org.junit.Assert.assertEquals;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.io.ContentSink;
import com.selvovo.artifacts.io.ContentSource;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.AttachmentBuilder;
import com.selvovo.connector.hp.alm.attachments.HpAlmAttachmentCreationSchema;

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
		try (Alm alm = new Alm()) {
			ArtifactService service = alm.service();
			ArtifactWorkingCopy defect = service.newArtifactWorkingCopy(Alm.scope(service, "defect"));
			defect.setAttribute(Alm.<String> field(defect, "BG_SUMMARY"), "With a log");
			ArtifactHandle handle = service.createArtifact(defect.toDelta());

			// The attachment builder is made from a working copy of the stored defect. The
			// attachment itself is then created through createAttachment, which is given the
			// defect's handle.
			AttachmentBuilder builder = service.newAttachmentBuilder(service.retrieveArtifact(handle).createWorkingCopy());
			builder.setAttribute(HpAlmAttachmentCreationSchema.FILENAME, "crash log.txt");
			service.createAttachment(handle, builder.create(), new ContentSource() {
				@Override
				public InputStream openStream() {
					// Each call builds a new stream over the same UTF-8 bytes.
					return new ByteArrayInputStream("line 1\nline 2".getBytes(StandardCharsets.UTF_8));
				}
			});

			List<Attachment> attachments = service.retrieveArtifact(handle).getAttribute(ArtifactFields.ATTACHMENTS);
			assertEquals(1, attachments.size());
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			// The sink hands back the single buffer declared above, so whatever the service writes
			// ends up there and can be checked once the call returns.
			service.retrieveAttachment(attachments.get(0).toHandle(), new ContentSink() {
				@Override
				public OutputStream openStream() {
					return content;
				}
			});
			assertEquals("line 1\nline 2", content.toString(StandardCharsets.UTF_8));

			service.deleteAttachment(attachments.get(0).toHandle());
			// After the delete, the attachments attribute must read as an empty list, not as null.
			assertEquals(List.of(), service.retrieveArtifact(handle).getAttribute(ArtifactFields.ATTACHMENTS));
		}
	}
}
