/*
 * Against an Rtc fixture at version "7.0.2", creates a task and attaches a two-line file to it. It
 * then checks the file name and the bytes that are read back. Last, it deletes the attachment and
 * checks that both the fixture's server and the connector report no attachments.
 */
package com.selvovo.connector.ibm.rtc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.io.ContentSink;
import com.selvovo.artifacts.io.ContentSource;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.AttachmentFields;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.AttachmentBuilder;
import com.selvovo.artifacts.types.RichText;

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
		// Try-with-resources closes the fixture even when an assertion fails.
		try (Rtc rtc = new Rtc("7.0.2")) {
			ArtifactService service = rtc.service();
			ArtifactWorkingCopy task = service.newArtifactWorkingCopy(Rtc.scope(service, "Task"));
			task.setAttribute(ArtifactFields.RICH_TEXT_SUMMARY, RichText.create("Crash", RtcConstants.MEDIA_TYPE_RTC_BASIC_HTML));
			// This is the only work item the test creates, and the end of the test reads it from
			// the server as work item 1.
			ArtifactHandle handle = service.createArtifact(task.toDelta());

			byte[] content = "line 1\nline 2".getBytes(StandardCharsets.UTF_8);
			// The attachment builder is made from a working copy of the freshly retrieved task.
			AttachmentBuilder builder = service.newAttachmentBuilder(service.retrieveArtifact(handle).createWorkingCopy());
			builder.setAttribute(AttachmentFields.FILENAME, "crash.log");
			// Each call opens a new stream over the same bytes, so the content can be read more
			// than once.
			service.createAttachment(handle, builder.create(), new ContentSource() {
				@Override
				public InputStream openStream() {
					return new ByteArrayInputStream(content);
				}
			});

			List<Attachment> attachments = service.retrieveArtifact(handle).getAttribute(ArtifactFields.ATTACHMENTS);
			assertEquals(1, attachments.size());
			assertEquals("crash.log", attachments.get(0).getAttribute(AttachmentFields.FILENAME));
			ByteArrayOutputStream read = new ByteArrayOutputStream();
			// Every call returns the same buffer, so all bytes written end up in read.
			service.retrieveAttachment(attachments.get(0).toHandle(), new ContentSink() {
				@Override
				public OutputStream openStream() {
					return read;
				}
			});
			assertArrayEquals(content, read.toByteArray());

			service.deleteAttachment(attachments.get(0).toHandle());
			// Deletion is checked on both sides: the server's own record of the work item, and a
			// fresh retrieval through the service.
			assertEquals(List.of(), rtc.server.getWorkItem(1).attachments);
			assertEquals(List.of(), service.retrieveArtifact(handle).getAttribute(ArtifactFields.ATTACHMENTS));
		}
	}
}
