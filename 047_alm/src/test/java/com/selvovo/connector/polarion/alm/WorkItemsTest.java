/*
 * Exercises Polarion work items end to end against a stub server. One item is created with
 * built-in and custom fields and read back. It is then updated with a new title, an assignee, a
 * hyperlink, a link to another item and a comment in one delta. Its assignees are cleared, and it
 * can no longer be found once deleted on the server. A second test checks that zero survives the
 * round trip in a float field. The create and person helpers are shared with the search test,
 * whose expected IDs depend on create numbering items in order.
 */
package com.selvovo.connector.polarion.alm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.CommentFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.CommentBuilder;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.connector.polarion.alm.schema.PolarionFields;

import java.net.URI;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class WorkItemsTest {

	@Test
	@SuppressWarnings("unchecked")
	public void createsRetrievesAndUpdatesWorkItemsWithCommentsHyperlinksLinksAndAssignees() {
		try (Polarion polarion = new Polarion()) {
			ArtifactService service = polarion.service();
			// Created first, this item takes ALPHA-1 and the task takes ALPHA-2, as the later
			// assertions expect.
			ArtifactHandle other = create(service, "other item");
			ArtifactWorkingCopy task = service.newArtifactWorkingCopy(Polarion.scope(service));
			task.setAttribute(PolarionFields.TITLE, "write docs");
			task.setAttribute(PolarionFields.DESCRIPTION, RichText.create("<b>all</b> of them", PolarionConstants.POLARION_HTML_MARKUP));
			task.setAttribute(PolarionFields.PRIORITY, ValueWithLabel.create("high", "High"));
			Schema schema = task.getSchema();
			// Custom fields have no constant, so they are looked up by identity in the working
			// copy's schema and cast. The cast is unchecked under erasure, so a wrong type would
			// only fail where the value is used.
			task.setAttribute((Field<String>) schema.getFieldByIdentity("notes"), "see wiki");
			task.setAttribute((Field<ValueWithLabel>) schema.getFieldByIdentity("component"), ValueWithLabel.create("core", "Core"));
			ArtifactHandle handle = service.createArtifact(task.toDelta());
			assertEquals("ALPHA-2", handle.getAttribute(PolarionFields.HANDLE_ID));

			Artifact created = service.retrieveArtifact(handle);
			assertEquals("write docs", created.getAttribute(PolarionFields.TITLE));
			assertEquals("<b>all</b> of them", created.getAttribute(PolarionFields.DESCRIPTION).getContent());
			assertEquals("high", created.getAttribute(PolarionFields.PRIORITY).getId());
			// Status was never set on the working copy, yet the created item must read back as
			// open.
			assertEquals("open", created.getAttribute(PolarionFields.STATUS).getId());
			assertEquals("see wiki", created.getAttribute(created.getSchema().getFieldByIdentity("notes")));
			assertEquals("core", ((ValueWithLabel) created.getAttribute(created.getSchema().getFieldByIdentity("component"))).getId());
			assertEquals("admin", created.getAttribute(ArtifactFields.CREATOR).getAttribute(PersonFields.ID));

			// All the following changes go into one working copy and one update, so field, link
			// and comment changes must be applied together.
			ArtifactWorkingCopy change = created.createWorkingCopy();
			change.setAttribute(PolarionFields.TITLE, "write all docs");
			change.setAttribute(PolarionFields.ASSIGNEES, List.of(person(service, "bob")));
			Field<List<WebLink>> webLinks = RepositoryAndSchemaTest.webLinks(change.getSchema());
			change.setAttribute(webLinks, List.of(service.newWebLinkBuilder(change, webLinks)
					.setLocation(URI.create("https://example.org/spec")).create()));
			// This is the forward side of the relation. The linked item must show the same link
			// under the reverse identity checked below.
			Field<List<ArtifactLink>> relates = (Field<List<ArtifactLink>>) change.getSchema().getFieldByIdentity("role_owns_relates_to");
			change.setAttribute(relates, List.of(ArtifactLink.create(other)));
			CommentBuilder comment = service.newCommentBuilder(change);
			comment.setContent(RichText.createTextPlain("looks good"));
			change.addComment(comment.create());
			service.updateArtifact(change.toDelta());

			Artifact updated = service.retrieveArtifact(handle);
			assertEquals("write all docs", updated.getAttribute(PolarionFields.TITLE));
			assertEquals(List.of("bob"), updated.getAttribute(PolarionFields.ASSIGNEES).stream()
					.map(p -> p.getAttribute(PersonFields.ID)).collect(Collectors.toList()));
			assertEquals(URI.create("https://example.org/spec"), updated.getAttribute(webLinks).get(0).getLocation());
			// The link target comes back as a handle, so its ID is compared: ALPHA-1 is the item
			// created first.
			assertEquals("ALPHA-1", updated.getAttribute(relates).get(0).getTarget().getAttribute(PolarionFields.HANDLE_ID));
			List<Comment> comments = updated.getComments();
			assertEquals("looks good", comments.get(0).getAttributeChecked(CommentFields.CONTENT).getContent());
			// the other end of the link sees it as derived
			Artifact target = service.retrieveArtifact(other);
			assertEquals("ALPHA-2", ((List<ArtifactLink>) target.getAttribute(target.getSchema()
					.getFieldByIdentity("role_owned_relates_to"))).get(0).getTarget().getAttribute(PolarionFields.HANDLE_ID));

			// an assignee taken away is removed on the server
			ArtifactWorkingCopy unassign = updated.createWorkingCopy();
			// An empty list asks the update to drop every assignee. The server must then report an
			// empty list, not the old one.
			unassign.setAttribute(PolarionFields.ASSIGNEES, List.of());
			service.updateArtifact(unassign.toDelta());
			assertEquals(List.of(), service.retrieveArtifact(handle).getAttribute(PolarionFields.ASSIGNEES));

			// Deleting on the stub server instead of through the service leaves the handle
			// pointing at an item that no longer exists.
			polarion.server.deleteWorkItem("ALPHA-2");
			try {
				// Must throw ArtifactNotFoundException rather than return an artifact or fail in
				// another way.
				service.retrieveArtifact(handle);
				fail("a deleted work item was retrieved");
			} catch (ArtifactNotFoundException expected) {
				// gone
			}
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void writesZeroToAFloatField() {
		try (Polarion polarion = new Polarion()) {
			ArtifactService service = polarion.service();
			ArtifactWorkingCopy task = service.newArtifactWorkingCopy(Polarion.scope(service));
			task.setAttribute(PolarionFields.TITLE, "estimate");
			Field<Double> estimate = (Field<Double>) task.getSchema().getFieldByIdentity("estimate");
			// Zero is the edge case here. The exact comparison below (delta 0) passes only if 0.0
			// comes back, and a null would fail when unboxed.
			task.setAttribute(estimate, 0.0);
			ArtifactHandle handle = service.createArtifact(task.toDelta());
			assertEquals(0.0, service.retrieveArtifact(handle).getAttribute(estimate), 0.0);
		}
	}

	/**
	 * Creates a task with only a title in the default scope and returns its handle. Each call adds
	 * one work item to the project.
	 */
	static ArtifactHandle create(ArtifactService service, String title) {
		ArtifactWorkingCopy task = service.newArtifactWorkingCopy(Polarion.scope(service));
		task.setAttribute(PolarionFields.TITLE, title);
		return service.createArtifact(task.toDelta());
	}

	/**
	 * Builds a person handle from an ID alone, without looking the person up.
	 */
	static PersonHandle person(ArtifactService service, String id) {
		return service.newPersonHandleBuilder().setAttribute(PersonFields.ID, id).create();
	}
}
