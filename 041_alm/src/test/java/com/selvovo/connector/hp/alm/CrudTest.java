/*
 * Covers create, read, update and delete of defects, updates of versioned requirements, links from
 * one defect to another, and reading plain-text descriptions as HTML. Each test writes through the
 * ArtifactService. It then checks either the artifact read back or the raw entity on the test
 * server, which it finds through the ENTITY_ID stored in the handle. Fields are found by their ALM
 * column names through Alm.field.
 */
package com.selvovo.connector.hp.alm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class CrudTest {

	@Test
	public void createsRetrievesUpdatesAndDeletesDefects() {
		try (Alm alm = new Alm()) {
			ArtifactService service = alm.service();
			ArtifactWorkingCopy defect = service.newArtifactWorkingCopy(Alm.scope(service, "defect"));
			defect.setAttribute(Alm.<String> field(defect, "BG_SUMMARY"), "Crash on start");
			defect.setAttribute(Alm.<ValueWithLabel> field(defect, "BG_SEVERITY"), ValueWithLabel.create("3-High"));
			ArtifactHandle handle = service.createArtifact(defect.toDelta());
			// On the server, the BG_SUMMARY value is stored under the field name "name".
			assertEquals("Crash on start", alm.server.getEntity("defects", handle.getAttribute(HpAlmArtifactHandleSchema.ENTITY_ID)).get("name").get(0));

			Artifact created = service.retrieveArtifact(handle);
			assertEquals("Crash on start", created.getAttribute(Alm.<String> field(created, "BG_SUMMARY")));
			// Severity is a ValueWithLabel, and its id holds the list value that was set.
			assertEquals("3-High", created.getAttribute(Alm.<ValueWithLabel> field(created, "BG_SEVERITY")).getId());

			// Changes start from a working copy of the retrieved artifact, and only that copy's
			// delta is sent to updateArtifact.
			ArtifactWorkingCopy change = created.createWorkingCopy();
			change.setAttribute(Alm.<String> field(change, "BG_SUMMARY"), "Crash on start-up");
			service.updateArtifact(change.toDelta());
			Artifact updated = service.retrieveArtifact(handle);
			assertEquals("Crash on start-up", updated.getAttribute(Alm.<String> field(updated, "BG_SUMMARY")));

			service.deleteArtifact(handle);
			// Once the defect is deleted, the server no longer holds the entity and getEntity
			// returns null.
			assertNull(alm.server.getEntity("defects", handle.getAttribute(HpAlmArtifactHandleSchema.ENTITY_ID)));
			// Retrieving the deleted defect must throw ArtifactNotFoundException. If retrieval
			// returns instead, the test fails.
			try {
				service.retrieveArtifact(handle);
				fail("a deleted defect was retrieved");
			} catch (ArtifactNotFoundException expected) {
				// gone
			}
		}
	}

	@Test
	public void updatesVersionedRequirementsThroughCheckOutAndCheckIn() {
		try (Alm alm = new Alm()) {
			ArtifactService service = alm.service();
			// The requirement scope carries a sub-type id in addition to the type.
			ArtifactWorkingCopy requirement = service.newArtifactWorkingCopy(Alm.scope(service, "requirement", "3"));
			requirement.setAttribute(Alm.<String> field(requirement, "RQ_REQ_NAME"), "Log in");
			ArtifactHandle handle = service.createArtifact(requirement.toDelta());

			Artifact created = service.retrieveArtifact(handle);
			ArtifactWorkingCopy change = created.createWorkingCopy();
			change.setAttribute(Alm.<String> field(change, "RQ_REQ_NAME"), "Log in with a key");
			service.updateArtifact(change.toDelta());
			Artifact updated = service.retrieveArtifact(handle);
			assertEquals("Log in with a key", updated.getAttribute(Alm.<String> field(updated, "RQ_REQ_NAME")));
			// After one create and one update, the raw ver-stamp is expected to read "2".
			assertEquals("2", alm.server.getEntity("requirements", handle.getAttribute(HpAlmArtifactHandleSchema.ENTITY_ID))
					.get("ver-stamp").get(0));
		}
	}

	@Test
	public void linksDefectsToEachOther() {
		try (Alm alm = new Alm()) {
			ArtifactService service = alm.service();
			ArtifactHandle first = defect(service, "First");
			ArtifactHandle second = defect(service, "Second");
			ArtifactWorkingCopy change = service.retrieveArtifact(first).createWorkingCopy();
			// Links live in the field named linked-entities, and its value is a list of
			// ArtifactLink.
			Field<List<ArtifactLink>> links = Alm.field(change, "linked-entities");
			change.setAttribute(links, List.of(ArtifactLink.create(second)));
			service.updateArtifact(change.toDelta());

			Artifact linked = service.retrieveArtifact(first);
			// Compares entity ids rather than handles, so only the identity of the link target
			// counts.
			assertEquals(List.of(second.getAttribute(HpAlmArtifactHandleSchema.ENTITY_ID)),
					linked.getAttribute(Alm.<List<ArtifactLink>> field(linked, "linked-entities")).stream()
							.map(link -> link.getTarget().getAttribute(HpAlmArtifactHandleSchema.ENTITY_ID))
							.collect(Collectors.toList()));
		}
	}

	@Test
	public void readsPlainTextDescriptionsAsHtml() {
		try (Alm alm = new Alm()) {
			ArtifactService service = alm.service();
			ArtifactHandle handle = defect(service, "Plain");
			// Writes plain text into the description directly on the server, so it has none of the
			// HTML the connector would write.
			alm.server.getEntity("defects", handle.getAttribute(HpAlmArtifactHandleSchema.ENTITY_ID)).put("description",
					List.of("a < b & c\nnext"));
			Artifact read = service.retrieveArtifact(handle);
			// On read, "<" and "&" become entities and the newline becomes a br tag, so "a < b &
			// c\nnext" turns into "a &lt; b &amp; c<br/>next".
			assertEquals("a &lt; b &amp; c<br/>next", read.getAttribute(Alm.<RichText> field(read, "BG_DESCRIPTION")).getContent());
		}
	}

	/**
	 * Creates a defect with only its summary set and returns the new handle.
	 */
	private static ArtifactHandle defect(ArtifactService service, String summary) {
		ArtifactWorkingCopy defect = service.newArtifactWorkingCopy(Alm.scope(service, "defect"));
		defect.setAttribute(Alm.<String> field(defect, "BG_SUMMARY"), summary);
		return service.createArtifact(defect.toDelta());
	}
}
