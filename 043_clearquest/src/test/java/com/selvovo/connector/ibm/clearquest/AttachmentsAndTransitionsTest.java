/*
 * Exercises attachment upload and download, and workflow actions, through the connector's
 * ArtifactService against the server that ClearQuest sets up. Each test opens its own ClearQuest
 * in try-with-resources, so the server is closed when the test ends. Each test creates a Defect
 * through the create helper and then retrieves the record again to check the effect. The create
 * helper is also called by the other test classes.
 */
package com.selvovo.connector.ibm.clearquest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.io.ContentSink;
import com.selvovo.artifacts.io.ContentSource;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.AttachmentFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.AttachmentBuilder;
import com.selvovo.artifacts.types.Transition;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class AttachmentsAndTransitionsTest {

	/**
	 * Round-trips one attachment: the metadata set on the builder must come back on the artifact's
	 * ATTACHMENTS list, and the bytes the source supplies must equal the bytes the sink receives.
	 */
	@Test
	public void createsAndRetrievesAttachments() {
		try (ClearQuest cq = new ClearQuest()) {
			ArtifactService service = cq.service();
			ArtifactHandle handle = create(service, "with log");
			ArtifactWorkingCopy workingCopy = service.retrieveArtifact(handle).createWorkingCopy();
			byte[] content = "line 1\nline 2".getBytes(StandardCharsets.UTF_8);
			AttachmentBuilder builder = service.newAttachmentBuilder(workingCopy);
			builder.setAttribute(AttachmentFields.FILENAME, "crash log.txt");
			builder.setAttribute(AttachmentFields.DESCRIPTION, "the log");
			// SIZE is declared up front from the byte count, 13 for these two lines (6 + newline +
			// 6), and is compared later as a Long.
			builder.setAttribute(AttachmentFields.SIZE, (long) content.length);
			service.createAttachment(handle, builder.create(), new ContentSource() {
				@Override
				public InputStream openStream() {
					// Each call returns a fresh stream that starts at the beginning of the same
					// array.
					return new ByteArrayInputStream(content);
				}
			});

			// The artifact is retrieved again rather than read from the working copy, so the list
			// shows what the server stored.
			List<Attachment> attachments = service.retrieveArtifact(handle).getAttribute(ArtifactFields.ATTACHMENTS);
			assertEquals(1, attachments.size());
			assertEquals("crash log.txt", attachments.get(0).getAttribute(AttachmentFields.FILENAME));
			assertEquals("the log", attachments.get(0).getAttribute(AttachmentFields.DESCRIPTION));
			assertEquals(Long.valueOf(content.length), attachments.get(0).getAttribute(AttachmentFields.SIZE));
			ByteArrayOutputStream read = new ByteArrayOutputStream();
			// The sink hands out the same ByteArrayOutputStream on every call, so everything
			// written ends up in read for the comparison below.
			service.retrieveAttachment(attachments.get(0).toHandle(), new ContentSink() {
				@Override
				public OutputStream openStream() {
					return read;
				}
			});
			assertArrayEquals(content, read.toByteArray());
		}
	}

	/**
	 * Moves a new record from Submitted to Opened to Resolved. The fixture defines Open from
	 * Submitted, Resolve from Opened and a non-state Modify action, so at most one transition is
	 * expected at each step.
	 */
	@Test
	@SuppressWarnings("unchecked")
	public void listsAndPerformsActionsAsTransitions() {
		try (ClearQuest cq = new ClearQuest()) {
			ArtifactService service = cq.service();
			ArtifactHandle handle = create(service, "to be resolved");
			// only the state-changing actions available from the current state are transitions
			assertEquals(List.of("Open"), labels(service.listTransitions(service.retrieveArtifact(handle))));

			// The list is fetched again to get the Transition object itself; copy() gives an
			// editable form whose delta performTransition applies.
			Transition open = service.listTransitions(service.retrieveArtifact(handle)).get(0);
			service.performTransition(handle, open.copy().toDelta());
			Artifact opened = service.retrieveArtifact(handle);
			assertEquals("Opened", opened.getAttribute(ArtifactFields.STATUS).getLabel());

			Transition resolve = service.listTransitions(opened).get(0);
			assertEquals("Resolve", resolve.getLabel());
			Field<String> headline = (Field<String>) opened.getSchema().getFieldByIdentity("Headline");
			// The headline change travels with the Resolve action in a single delta and is checked
			// afterwards.
			service.performTransition(handle, resolve.copy().setAttribute(headline, "resolved it").toDelta());
			Artifact resolved = service.retrieveArtifact(handle);
			assertEquals("Resolved", resolved.getAttribute(ArtifactFields.STATUS).getLabel());
			assertEquals("resolved it", resolved.getAttribute(headline));
			// No action starts from Resolved, so no transitions are offered.
			assertEquals(List.of(), labels(service.listTransitions(resolved)));
		}
	}

	/**
	 * Creates a Defect in SAMPL with only Headline set, which the fixture marks required, and
	 * returns the handle the server assigned. The cast is unchecked because getFieldByIdentity
	 * returns a field of unknown value type.
	 */
	@SuppressWarnings("unchecked")
	static ArtifactHandle create(ArtifactService service, String headline) {
		ArtifactWorkingCopy record = service.newArtifactWorkingCopy(ClearQuest.scope(service));
		record.setAttribute((Field<String>) record.getSchema().getFieldByIdentity("Headline"), headline);
		return service.createArtifact(record.toDelta());
	}

	private static List<String> labels(List<Transition> transitions) {
		return transitions.stream().map(Transition::getLabel).collect(Collectors.toList());
	}
}
