/*
 * Tests attachments, persons and workflow transitions against a Polarion environment. The
 * attachment test uploads CSV bytes from a ContentSource, reads back the file name and the title
 * given at creation, downloads into a ContentSink, compares the bytes and deletes the attachment.
 * The person test retrieves one user and searches another by email, collecting ids through a
 * visitor. The transition test walks a task through the start and finish actions defined in the
 * Polarion constructor, supplying the resolution that finish asks for.
 */
package com.selvovo.connector.polarion.alm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.io.ContentSink;
import com.selvovo.artifacts.io.ContentSource;
import com.selvovo.artifacts.schema.AttachmentFields;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.AttachmentBuilder;
import com.selvovo.artifacts.types.Person;
import com.selvovo.artifacts.types.Transition;
import com.selvovo.artifacts.PersonHandleVisitor;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.connector.polarion.alm.schema.PolarionAttachmentCreationSchema;
import com.selvovo.connector.polarion.alm.schema.PolarionFields;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class AttachmentsPersonsAndTransitionsTest {

	@Test
	public void createsRetrievesAndDeletesAttachments() {
		try (Polarion polarion = new Polarion()) {
			ArtifactService service = polarion.service();
			ArtifactHandle handle = WorkItemsTest.create(service, "with file");
			// The bytes are kept so the download can be compared byte for byte.
			byte[] content = "a,b\n1,2".getBytes(StandardCharsets.UTF_8);
			AttachmentBuilder builder = service.newAttachmentBuilder(service.retrieveArtifact(handle).createWorkingCopy());
			builder.setAttribute(AttachmentFields.FILENAME, "data sheet.csv");
			// The title set at creation is read back below as the attachment's DESCRIPTION.
			builder.setAttribute(PolarionAttachmentCreationSchema.TITLE, "the data");
			service.createAttachment(handle, builder.create(), new ContentSource() {
				@Override
				public InputStream openStream() {
					return new ByteArrayInputStream(content);
				}
			});

			List<Attachment> attachments = service.retrieveArtifact(handle).getAttribute(PolarionFields.ATTACHMENTS);
			// get(0) expects the new attachment to be the only one on the work item.
			assertEquals("data sheet.csv", attachments.get(0).getAttribute(AttachmentFields.FILENAME));
			assertEquals("the data", attachments.get(0).getAttribute(AttachmentFields.DESCRIPTION));
			ByteArrayOutputStream read = new ByteArrayOutputStream();
			// The sink returns the same ByteArrayOutputStream, so the downloaded bytes are in read
			// after the call.
			service.retrieveAttachment(attachments.get(0).toHandle(), new ContentSink() {
				@Override
				public OutputStream openStream() {
					return read;
				}
			});
			assertArrayEquals(content, read.toByteArray());

			service.deleteAttachment(attachments.get(0).toHandle());
			// After the delete, the attachments attribute must be an empty list, not null.
			assertEquals(List.of(), service.retrieveArtifact(handle).getAttribute(PolarionFields.ATTACHMENTS));
		}
	}

	@Test
	public void retrievesAndListsPersons() {
		try (Polarion polarion = new Polarion()) {
			ArtifactService service = polarion.service();
			Person bob = service.retrievePerson(WorkItemsTest.person(service, "bob"));
			assertEquals("Bob Builder", bob.getAttribute(PersonFields.DISPLAY_NAME));
			assertEquals("bob@example.org", bob.getAttribute(PersonFields.EMAIL));

			List<String> found = new ArrayList<>();
			// The search scope is left blank; the email matches only the admin user.
			service.searchPerson(service.newPersonSearchScopeBuilder().create(),
					service.getPersonSchema().getFieldChecked(PersonFields.EMAIL), "admin@example.org",
					new PersonHandleVisitor() {
						@Override
						public boolean accept(PersonHandle handle) {
							found.add(handle.getAttribute(PersonFields.ID));
							return true;
						}
					});
			assertEquals(List.of("admin"), found);
		}
	}

	@Test
	public void listsAndPerformsWorkflowTransitions() {
		try (Polarion polarion = new Polarion()) {
			ArtifactService service = polarion.service();
			ArtifactHandle handle = WorkItemsTest.create(service, "to do");
			// From the item's starting state, the task type offers only the start action, labelled
			// "Start".
			assertEquals(List.of("Start"), labels(service.listTransitions(service.retrieveArtifact(handle))));
			// The transitions are listed again rather than reused, and the first one is sent
			// unchanged.
			service.performTransition(handle, service.listTransitions(service.retrieveArtifact(handle)).get(0).copy().toDelta());
			Artifact started = service.retrieveArtifact(handle);
			assertEquals("inprogress", started.getAttribute(PolarionFields.STATUS).getId());

			// Finish needs a resolution: the transition asks for it and sets it before the action runs
			Transition finish = service.listTransitions(started).get(0);
			assertEquals("Finish", finish.getLabel());
			// The resolution value comes from the options the service lists for the started item,
			// picked by id "fixed".
			service.performTransition(handle, finish.copy().setAttribute(PolarionFields.RESOLUTION,
					service.listOptions(started, PolarionFields.RESOLUTION).getValueByIdChecked("fixed")).toDelta());
			Artifact done = service.retrieveArtifact(handle);
			assertEquals("done", done.getAttribute(PolarionFields.STATUS).getId());
			assertEquals("fixed", done.getAttribute(PolarionFields.RESOLUTION).getId());
			// No action leaves "done", so no transitions remain.
			assertEquals(List.of(), labels(service.listTransitions(done)));
		}
	}

	private static List<String> labels(List<Transition> transitions) {
		return transitions.stream().map(Transition::getLabel).collect(Collectors.toList());
	}
}
