/*
 * Exercises workflow transitions, file attachments, notes and person lookup through the service of
 * an Sbm fixture. Each test opens its own fixture in try-with-resources, so the fixture is closed
 * even when an assertion fails. Each test creates its own item with ArtifactsTest.bug and checks
 * every change by retrieving the item again, rather than trusting the working copy it sent.
 */
package com.selvovo.connector.serena.businessmanager;

import static org.junit.Assert.assertEquals;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.types.AttachmentBuilder;
import com.selvovo.artifacts.types.CommentBuilder;
import com.selvovo.artifacts.io.ContentSink;
import com.selvovo.artifacts.io.ContentSource;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.CommentFields;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.PersonHandleVisitor;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.artifacts.types.Transition;
import com.selvovo.connector.serena.businessmanager.schema.SbmAttachmentCreationSchema;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class WorkflowTest {

	@Test
	public void listsAndPerformsTransitions() {
		try (Sbm sbm = new Sbm()) {
			ArtifactService service = sbm.service();
			ArtifactHandle handle = ArtifactsTest.bug(service, ArtifactsTest.scope(sbm, service), "flow");
			List<Transition> transitions = service.listTransitions(service.retrieveArtifact(handle));
			// A newly created item offers exactly one transition, labelled Start.
			assertEquals(List.of("Start"), transitions.stream().map(t -> t.getLabel()).collect(Collectors.toList()));
			// The listed transition is copied into a builder and sent as a delta, with no
			// attribute set on it.
			service.performTransition(handle, transitions.get(0).copy().toDelta());
			Artifact started = service.retrieveArtifact(handle);
			// After Start the status label reads In Progress, and no further transition is
			// offered.
			assertEquals("In Progress", started.getAttribute(ArtifactFields.STATUS).getLabel());
			assertEquals(List.of(), service.listTransitions(started));
		}
	}

	@Test
	public void createsRetrievesAndDeletesFileAndNoteAttachments() {
		try (Sbm sbm = new Sbm()) {
			ArtifactService service = sbm.service();
			ArtifactHandle handle = ArtifactsTest.bug(service, ArtifactsTest.scope(sbm, service), "attached");
			// The attachment builder is tied to a working copy of the freshly retrieved item, and
			// only the file name is set before it is created.
			AttachmentBuilder builder = service.newAttachmentBuilder(service.retrieveArtifact(handle).createWorkingCopy());
			builder.setAttribute(SbmAttachmentCreationSchema.FILENAME, "log.txt");
			// The source builds a new stream on each openStream call, so the service gets the full
			// bytes each time it opens one.
			service.createAttachment(handle, builder.create(), new ContentSource() {
				@Override
				public InputStream openStream() {
					return new ByteArrayInputStream("line 1".getBytes(StandardCharsets.UTF_8));
				}
			});
			List<Attachment> attachments = service.retrieveArtifact(handle).getAttribute(ArtifactFields.ATTACHMENTS);
			assertEquals(1, attachments.size());
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			// The sink returns the same buffer on every call, so all written bytes collect in
			// content, which is then decoded as UTF-8.
			service.retrieveAttachment(attachments.get(0).toHandle(), new ContentSink() {
				@Override
				public OutputStream openStream() {
					return content;
				}
			});
			assertEquals("line 1", content.toString(StandardCharsets.UTF_8));
			// Deleting by the attachment's handle must leave an empty attachments list; a null
			// list would fail the assertion.
			service.deleteAttachment(attachments.get(0).toHandle());
			assertEquals(List.of(), service.retrieveArtifact(handle).getAttribute(ArtifactFields.ATTACHMENTS));

			// The note is added on a fresh working copy and sent with updateArtifact, and it must
			// read back as the only comment with its plain text unchanged.
			ArtifactWorkingCopy change = service.retrieveArtifact(handle).createWorkingCopy();
			CommentBuilder note = service.newCommentBuilder(change);
			note.setContent(RichText.createTextPlain("looked at it"));
			change.addComment(note.create());
			service.updateArtifact(change.toDelta());
			assertEquals(List.of("looked at it"), service.retrieveArtifact(handle).getComments().stream()
					.map(c -> c.getAttributeChecked(CommentFields.CONTENT).getContent()).collect(Collectors.toList()));
		}
	}

	@Test
	public void listsPersons() {
		try (Sbm sbm = new Sbm()) {
			ArtifactService service = sbm.service();
			List<PersonHandle> found = new ArrayList<>();
			// The person search uses an empty scope and matches on display name. The visitor keeps
			// every handle, so a count of one means the name matched a single person, whose
			// username is then checked.
			service.searchPerson(service.newPersonSearchScopeBuilder().create(),
					service.getPersonSchema().getFieldChecked(PersonFields.DISPLAY_NAME), "bob jones", new PersonHandleVisitor() {
						@Override
						public boolean accept(PersonHandle handle) {
							found.add(handle);
							return true;
						}
					});
			assertEquals(1, found.size());
			assertEquals("bob", service.retrievePerson(found.get(0)).getAttribute(PersonFields.USERNAME));
		}
	}
}
