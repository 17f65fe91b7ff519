/*
 * Drives a Defect record through create, retrieve, update and delete, and checks how each kind of
 * field survives the connector's mapping: strings, integers, dates, choice values, person
 * references, record references and their list forms. A second test deletes a record, then points
 * a reference at it and checks the exception the update raises. The person helper builds a handle
 * from the database and login alone and is also used by PersonsOptionsAndMigrationTest.
 */
package com.selvovo.connector.ibm.clearquest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.LinkedArtifactNotFoundException;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class RecordsTest {

	@Test
	@SuppressWarnings("unchecked")
	public void createsRetrievesUpdatesAndDeletesRecordsWithListReferenceAndPersonFields() {
		try (ClearQuest cq = new ClearQuest()) {
			ArtifactService service = cq.service();
			// Fields are looked up once from the schema of the shared scope and used for every
			// working copy, including the one made later by createWorkingCopy.
			Schema schema = service.getArtifactSchema(ClearQuest.scope(service));
			ArtifactWorkingCopy parent = service.newArtifactWorkingCopy(ClearQuest.scope(service));
			parent.setAttribute((Field<String>) schema.getFieldByIdentity("Headline"), "parent");
			// The parent is created first, so it takes the first formatted id and the child takes
			// the second.
			ArtifactHandle parentHandle = service.createArtifact(parent.toDelta());

			ArtifactWorkingCopy child = service.newArtifactWorkingCopy(ClearQuest.scope(service));
			child.setAttribute((Field<String>) schema.getFieldByIdentity("Headline"), "crash on start");
			// Estimate is an INTEGER field and is set as a Long, the type the schema reports for
			// it.
			child.setAttribute((Field<Long>) schema.getFieldByIdentity("Estimate"), 5L);
			// A fixed millisecond value, so the retrieved Date can be compared with equals.
			Date due = new Date(1700000000000L);
			child.setAttribute((Field<Date>) schema.getFieldByIdentity("Due"), due);
			child.setAttribute((Field<ValueWithLabel>) schema.getFieldByIdentity("Priority"), ValueWithLabel.create("1-High"));
			// Person references are set from a handle holding only the database and the login.
			child.setAttribute((Field<PersonHandle>) schema.getFieldByIdentity("Owner"), person(service, "bob"));
			child.setAttribute((Field<ArtifactLink>) schema.getFieldByIdentity("Parent"), ArtifactLink.create(parentHandle));
			// Project references the Project type but is set as a ValueWithLabel, the type the
			// schema gives it.
			child.setAttribute((Field<ValueWithLabel>) schema.getFieldByIdentity("Project"), ValueWithLabel.create("Apollo"));
			child.setAttribute((Field<List<PersonHandle>>) schema.getFieldByIdentity("Watchers"),
					List.of(person(service, "admin"), person(service, "bob")));
			child.setAttribute((Field<List<ValueWithLabel>>) schema.getFieldByIdentity("Projects"),
					List.of(ValueWithLabel.create("Gemini")));
			// All fields above go to the server in one create delta.
			ArtifactHandle handle = service.createArtifact(child.toDelta());

			Artifact created = service.retrieveArtifact(handle);
			assertEquals("crash on start", created.getAttribute(schema.getFieldByIdentity("Headline")));
			// assertEquals here compares objects with 5L boxed, so the stored value must be a
			// Long; an Integer would not be equal.
			assertEquals(5L, created.getAttribute(schema.getFieldByIdentity("Estimate")));
			assertEquals(due, created.getAttribute(schema.getFieldByIdentity("Due")));
			assertEquals("1-High", ((ValueWithLabel) created.getAttribute(schema.getFieldByIdentity("Priority"))).getLabel());
			// STATUS was never set; a new record reports Submitted.
			assertEquals("Submitted", created.getAttribute(ArtifactFields.STATUS).getLabel());
			assertEquals("bob", ((PersonHandle) created.getAttribute(schema.getFieldByIdentity("Owner"))).getAttribute(PersonFields.ID));
			// Links are compared by the id of their target, not by handle identity.
			assertEquals(parentHandle.getAttribute(ClearQuestFieldTemplates.ID), ((ArtifactLink) created
					.getAttribute(schema.getFieldByIdentity("Parent"))).getTarget().getAttribute(ClearQuestFieldTemplates.ID));
			assertEquals("Apollo", ((ValueWithLabel) created.getAttribute(schema.getFieldByIdentity("Project"))).getLabel());
			// Watchers comes back in the order it was set, admin then bob.
			assertEquals(List.of("admin", "bob"), logins(created.getAttribute(schema.getFieldByIdentity("Watchers"))));
			// This is the second record created in SAMPL by this fixture, so its formatted id ends
			// in 2.
			assertEquals("SAMPL00000002", created.getAttribute(ArtifactFields.FORMATTED_ID));
			// CREATOR is the login the service was opened with.
			assertEquals("admin", created.getAttribute(ArtifactFields.CREATOR).getAttribute(PersonFields.ID));

			// The update starts from the retrieved artifact, so the delta refers to the existing
			// record.
			ArtifactWorkingCopy change = created.createWorkingCopy();
			change.setAttribute((Field<String>) schema.getFieldByIdentity("Headline"), "crash on start-up");
			// Replacing the list with bob alone must drop admin, as checked below.
			change.setAttribute((Field<List<PersonHandle>>) schema.getFieldByIdentity("Watchers"), List.of(person(service, "bob")));
			// Children is set to the parent record, so the update writes a non-empty list of
			// links.
			change.setAttribute((Field<List<ArtifactLink>>) schema.getFieldByIdentity("Children"),
					List.of(ArtifactLink.create(parentHandle)));
			service.updateArtifact(change.toDelta());

			Artifact updated = service.retrieveArtifact(handle);
			assertEquals("crash on start-up", updated.getAttribute(schema.getFieldByIdentity("Headline")));
			assertEquals(List.of("bob"), logins(updated.getAttribute(schema.getFieldByIdentity("Watchers"))));
			assertEquals(List.of(parentHandle.getAttribute(ClearQuestFieldTemplates.ID)),
					((List<ArtifactLink>) updated.getAttribute(schema.getFieldByIdentity("Children"))).stream()
							.map(l -> l.getTarget().getAttribute(ClearQuestFieldTemplates.ID)).collect(Collectors.toList()));
			// Projects is not changed in the update, so the value set at creation must still be
			// there.
			assertEquals(List.of("Gemini"), ((List<ValueWithLabel>) updated.getAttribute(schema.getFieldByIdentity("Projects")))
					.stream().map(ValueWithLabel::getLabel).collect(Collectors.toList()));

			// After deletion, retrieval must throw ArtifactNotFoundException; reaching fail means
			// the record was still found.
			service.deleteArtifact(handle);
			try {
				service.retrieveArtifact(handle);
				fail("deleted record was retrieved");
			} catch (ArtifactNotFoundException expected) {
				// deleted
			}
		}
	}

	/**
	 * Two records are created and the first is deleted, so the Parent reference in the update
	 * names a record that no longer exists. The update must then fail with
	 * LinkedArtifactNotFoundException; any other exception makes the test fail.
	 */
	@Test
	@SuppressWarnings("unchecked")
	public void referenceToDeletedRecordFailsAsLinkedArtifactNotFound() {
		try (ClearQuest cq = new ClearQuest()) {
			ArtifactService service = cq.service();
			ArtifactHandle gone = AttachmentsAndTransitionsTest.create(service, "gone");
			ArtifactHandle handle = AttachmentsAndTransitionsTest.create(service, "stays");
			service.deleteArtifact(gone);
			ArtifactWorkingCopy change = service.retrieveArtifact(handle).createWorkingCopy();
			change.setAttribute((Field<ArtifactLink>) change.getSchema().getFieldByIdentity("Parent"), ArtifactLink.create(gone));
			try {
				service.updateArtifact(change.toDelta());
				fail("a reference to a deleted record was stored");
			} catch (LinkedArtifactNotFoundException expected) {
				// the server's "record not found" for the referenced record
			}
		}
	}

	/**
	 * Builds a person handle from SAMPL and a login only; the service resolves the rest when the
	 * handle is used.
	 */
	static PersonHandle person(ArtifactService service, String login) {
		return service.newPersonHandleBuilder().setAttribute(ClearQuestFieldTemplates.DB, ClearQuest.db())
				.setAttribute(PersonFields.ID, login).create();
	}

	/**
	 * Takes Object because getAttribute on a wildcard field returns one; the cast to a list of
	 * person handles is unchecked.
	 */
	@SuppressWarnings("unchecked")
	private static List<String> logins(Object persons) {
		return ((List<PersonHandle>) persons).stream().map(p -> p.getAttribute(PersonFields.ID))
				.collect(Collectors.toList());
	}
}
