/*
 * Drives card creation, update, comments and attachments through the service that a Mingle fixture
 * builds with pages of 25 cards. Each test closes the fixture's server through try-with-resources.
 * The first test creates a story with a summary, an HTML description, a status, an assignee and
 * the custom Estimate field, and reads it back. It then changes the story, adds a comment, and
 * posts murmurs on the server directly to see which of them come back as comments. The attach
 * helper wraps attachment creation, so the second test can add a duplicate file name and expect a
 * validation error.
 */
package com.selvovo.connector.thoughtworks.mingle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.exceptions.ValidationException;
import com.selvovo.artifacts.io.ContentSink;
import com.selvovo.artifacts.io.ContentSource;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.CommentFields;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.AttachmentBuilder;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.CommentBuilder;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.thoughtworks.mingle.schema.MingleAttachmentCreationSchema;
import com.selvovo.connector.thoughtworks.mingle.schema.MingleHtmlMarkupLanguageProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class CardsTest {

	@Test
	public void createsRetrievesAndUpdatesCardsWithCommentsAndMurmurs() {
		try (Mingle mingle = new Mingle(25)) {
			ArtifactService service = mingle.service();
			ArtifactWorkingCopy card = service.newArtifactWorkingCopy(Mingle.scope(service, "Story"));
			card.setAttribute(ArtifactFields.SUMMARY, "Sign in");
			// The description is given in the connector's Mingle HTML markup and must read back
			// character for character.
			card.setAttribute(ArtifactFields.RICH_TEXT_DESCRIPTION,
					RichText.create("<p>As a user I <b>sign in</b></p>", MingleHtmlMarkupLanguageProvider.MINGLE_HTML_TYPE));
			card.setAttribute(ArtifactFields.STATUS, ValueWithLabel.create("New"));
			card.setAttribute(ArtifactFields.ASSIGNEE, service.newPersonHandleBuilder().id("hubot").create());
			// Estimate is a custom property found by name on the working copy's schema;
			// SchemaAndOptionsTest asserts that its type is Double.
			card.setAttribute(Mingle.<Double> field(card, "Estimate"), 3.0);
			ArtifactHandle handle = service.createArtifact(card.toDelta());

			Artifact created = service.retrieveArtifact(handle);
			assertEquals("Sign in", created.getAttribute(ArtifactFields.SUMMARY));
			assertEquals("<p>As a user I <b>sign in</b></p>",
					created.getAttribute(ArtifactFields.RICH_TEXT_DESCRIPTION).getContent());
			assertEquals("hubot", created.getAttribute(ArtifactFields.ASSIGNEE).getAttribute(PersonFields.ID));
			assertEquals(Double.valueOf(3), created.getAttribute(Mingle.<Double> field(created, "Estimate")));
			// The creator is the user that Mingle.service signs in with, which is not the assignee
			// set above.
			assertEquals("mona", created.getAttribute(ArtifactFields.CREATOR).getAttribute(PersonFields.ID));

			ArtifactWorkingCopy change = created.createWorkingCopy();
			change.setAttribute(ArtifactFields.SUMMARY, "Sign in with a token");
			// Status is set by id and reads back with id Open, one of the managed values New, Open
			// and Closed.
			change.setAttribute(ArtifactFields.STATUS, ValueWithLabel.create("Open"));
			CommentBuilder comment = service.newCommentBuilder(change);
			comment.setContent(RichText.createTextPlain("needs design"));
			change.addComment(comment.create());
			service.updateArtifact(change.toDelta());
			// These murmurs are posted on the server directly. Only the one mentioning #1 is
			// expected to join the card's comments, after the comment added by the update; the one
			// mentioning #12 must not match #1.
			mingle.server.murmur("alpha", "hubot", "design for #1 is ready");
			mingle.server.murmur("alpha", "hubot", "#12 is another card");

			Artifact updated = service.retrieveArtifact(handle);
			assertEquals("Sign in with a token", updated.getAttribute(ArtifactFields.SUMMARY));
			assertEquals("Open", updated.getAttribute(ArtifactFields.STATUS).getId());
			assertEquals(List.of("needs design", "design for #1 is ready"), updated.getComments().stream()
					.map(c -> c.getAttributeChecked(CommentFields.CONTENT).getContent()).collect(Collectors.toList()));
			// A comment that came from a murmur carries the murmuring user as its creator, not the
			// user the service signed in with.
			assertEquals("hubot", updated.getComments().get(1).getAttribute(CommentFields.CREATOR)
					.getAttribute(PersonFields.ID));
		}
	}

	@Test
	public void createsRetrievesAndDeletesAttachments() {
		try (Mingle mingle = new Mingle(25)) {
			ArtifactService service = mingle.service();
			ArtifactHandle handle = Mingle.story(service, "with a plan", "New");
			attach(service, handle, "plan.txt", "step 1\nstep 2");
			// A second attachment with the same file name must be rejected with a
			// ValidationException whose message says the card already contains it; fail is reached
			// only if the call returns normally.
			try {
				attach(service, handle, "plan.txt", "again");
				fail("a second plan.txt was attached");
			} catch (ValidationException expected) {
				assertTrue(expected.getMessage(), expected.getMessage().contains("already contains an attachment"));
			}

			// After the rejected upload only the first attachment exists, and its content reads
			// back with the newline kept.
			List<Attachment> attachments = service.retrieveArtifact(handle).getAttribute(ArtifactFields.ATTACHMENTS);
			assertEquals(1, attachments.size());
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			service.retrieveAttachment(attachments.get(0).toHandle(), new ContentSink() {
				@Override
				public OutputStream openStream() {
					return content;
				}
			});
			assertEquals("step 1\nstep 2", content.toString(StandardCharsets.UTF_8));

			service.deleteAttachment(attachments.get(0).toHandle());
			assertEquals(List.of(), service.retrieveArtifact(handle).getAttribute(ArtifactFields.ATTACHMENTS));
		}
	}

	/**
	 * Creates one attachment with the given file name and the text as UTF-8 bytes, built on a
	 * working copy of the freshly retrieved card; each openStream call returns a new stream over
	 * the same bytes.
	 */
	private static void attach(ArtifactService service, ArtifactHandle handle, String name, String text) {
		AttachmentBuilder builder = service.newAttachmentBuilder(service.retrieveArtifact(handle).createWorkingCopy());
		builder.setAttribute(MingleAttachmentCreationSchema.FILENAME, name);
		service.createAttachment(handle, builder.create(), new ContentSource() {
			@Override
			public InputStream openStream() {
				return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
			}
		});
	}
}
