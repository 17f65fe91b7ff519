/*
 * Takes one asset through its whole life against a VersionOne fixture. It creates a story in the
 * alpha scope and reads it back. It then updates the summary, status, tags, closed flag, a comment
 * and a web link in one delta, reopens the story and deletes it. Most steps are checked both
 * through the service and on the fixture's server by the asset's ref, so a value mapped wrongly
 * between the two shows up. After deletion the server must no longer hold the asset, and a later
 * retrieve must throw ArtifactNotFoundException.
 */
package com.selvovo.connector.versionone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.types.CommentBuilder;
import com.selvovo.artifacts.types.WebLinkBuilder;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.CommentFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.schema.WebLinkFields;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.connector.versionone.schema.VersionOneFieldTemplates;
import com.selvovo.stubs.versionone.VersionOneServer;

import java.net.URI;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class ArtifactsTest {

	@SuppressWarnings("unchecked")
	@Test
	public void createsRetrievesUpdatesAndDeletesAssets() {
		try (VersionOne v1 = new VersionOne()) {
			ArtifactService service = v1.service();
			ArtifactHandle handle = v1.create(service, "Story", "Sign in", v1.alpha);
			String ref = VersionOne.ref(handle);
			assertEquals("Sign in", v1.server.value(ref, "Name"));
			// On the server, Scope reads as a list of values, and it must hold only the alpha id.
			assertEquals(List.of(v1.alpha), v1.server.values(ref, "Scope"));

			Artifact story = service.retrieveArtifact(handle);
			assertEquals("Sign in", story.getAttribute(ArtifactFields.SUMMARY));
			// The formatted id equals the server's Number value for the asset.
			assertEquals(v1.server.value(ref, "Number"), story.getAttribute(ArtifactFields.FORMATTED_ID));
			assertEquals("Alpha", story.getAttribute(VersionOneFieldTemplates.PROJECT).getSummary());

			ArtifactWorkingCopy change = story.createWorkingCopy();
			change.setAttribute(ArtifactFields.SUMMARY, "Sign in with a token");
			// Status is found by its server attribute name and cast to a typed field. The value
			// set is the fixture's in-progress status id.
			change.setAttribute((Field<ValueWithLabel>) change.getSchema().getFieldByIdentity("Status"),
					ValueWithLabel.create(v1.inProgress));
			change.setAttribute(VersionOneFieldTemplates.TAGS, List.of(ValueWithLabel.create("auth")));
			// Setting closed in the same delta as the other changes must close the asset on the
			// server, which is checked right after the update.
			change.setAttribute(ArtifactFields.CLOSED, true);
			CommentBuilder comment = service.newCommentBuilder(change);
			comment.setContent(RichText.createTextPlain("needs design"));
			change.addComment(comment.create());
			// Web links are a list field. The link builder is tied to this working copy and field,
			// and the one-element list is set as the field's value.
			Field<List<WebLink>> links = change.getSchema().getFieldChecked(VersionOneFieldTemplates.LINKS);
			WebLinkBuilder link = service.newWebLinkBuilder(change, links);
			link.setAttribute(WebLinkFields.LABEL, "Design");
			link.setAttribute(WebLinkFields.LOCATION, URI.create("https://example.com/design"));
			change.setAttribute(links, List.of(link.create()));
			service.updateArtifact(change.toDelta());
			assertEquals(VersionOneServer.CLOSED, v1.server.state(ref));

			Artifact updated = service.retrieveArtifact(handle);
			assertEquals("Sign in with a token", updated.getAttribute(ArtifactFields.SUMMARY));
			assertEquals(v1.inProgress, ((ValueWithLabel) updated.getAttribute(
					updated.getSchema().getFieldByIdentity("Status"))).getId());
			assertEquals(List.of("auth"), updated.getAttribute(VersionOneFieldTemplates.TAGS)
					.stream().map(ValueWithLabel::getId).collect(Collectors.toList()));
			assertTrue(updated.getAttribute(ArtifactFields.CLOSED));
			assertEquals(List.of("needs design"), updated.getComments().stream()
					.map(c -> c.getAttributeChecked(CommentFields.CONTENT).getContent()).collect(Collectors.toList()));
			// The comment's creator id must equal the second colon-separated part of the fixture's
			// user ref.
			assertEquals(v1.mona.split(":")[1], updated.getComments().get(0)
					.getAttribute(CommentFields.CREATOR).getAttribute(PersonFields.ID));
			List<WebLink> readLinks = updated.getAttribute(links);
			assertEquals("https://example.com/design", readLinks.get(0).getAttribute(WebLinkFields.LOCATION).toString());

			// reopening reactivates the asset
			ArtifactWorkingCopy reopen = updated.createWorkingCopy();
			// Clearing closed in a new delta sets the server state back to active.
			reopen.setAttribute(ArtifactFields.CLOSED, false);
			service.updateArtifact(reopen.toDelta());
			assertEquals(VersionOneServer.ACTIVE, v1.server.state(ref));

			service.deleteArtifact(handle);
			assertFalse(v1.server.exists(ref));
			// Retrieving a deleted asset must throw ArtifactNotFoundException with a message
			// saying it could not be found; fail is reached only if the call returns normally.
			try {
				service.retrieveArtifact(handle);
				fail("a deleted asset was read");
			} catch (ArtifactNotFoundException expected) {
				assertTrue(expected.getMessage(), expected.getMessage().contains("could not be found"));
			}
		}
	}
}
