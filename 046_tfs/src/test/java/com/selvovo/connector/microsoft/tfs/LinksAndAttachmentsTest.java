/*
 * Tests how the connector handles comments, web links, related links and attachments of work
 * items, each test against a fresh Tfs fixture closed by try-with-resources. Items are made with
 * create and changed through a working copy, whose delta goes to updateArtifact. They are then
 * read back with retrieveArtifact to check what the server stored. One test writes relations with
 * a direct HTTP PATCH, outside the connector, to check how relations written by another client are
 * read as web links.
 */
package com.selvovo.connector.microsoft.tfs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.io.ContentSink;
import com.selvovo.artifacts.io.ContentSource;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.CommentFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.AttachmentBuilder;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.CommentBuilder;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.connector.microsoft.tfs.richtext.TfsHtmlMarkupLanguageProvider;
import com.selvovo.connector.microsoft.tfs.schema.TfsAttachmentCreationSchema;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class LinksAndAttachmentsTest {

	@Test
	public void addsCommentsWebLinksAndArtifactLinks() {
		try (Tfs tfs = new Tfs()) {
			ArtifactService service = tfs.service();
			ArtifactHandle task = create(service, "Task", "the task");
			ArtifactHandle bug = create(service, "Bug", "the bug");

			// All three changes go into one working copy, so the single updateArtifact call below
			// carries the comment, the web link and the related link together.
			ArtifactWorkingCopy change = service.retrieveArtifact(bug).createWorkingCopy();
			CommentBuilder comment = service.newCommentBuilder(change);
			// The comment is rich text in the connector's TFS HTML media type. The assertion below
			// expects the same markup back unchanged.
			comment.setContent(RichText.create("<p>seen on build 7</p>", TfsHtmlMarkupLanguageProvider.MEDIA_TYPE_TFS_HTML));
			change.addComment(comment.create());
			Field<List<WebLink>> webLinks = change.getSchema().getFieldChecked(TfsFieldTemplates.WEBLINKS);
			change.setAttribute(webLinks, List.of(service.newWebLinkBuilder(change, webLinks)
					.setLocation(URI.create("https://example.org/build/7")).setLabel("build").create()));
			// The related link field has no template, so it is found by the identity
			// "$System.LinkTypes.Related" and cast to a field holding a list of links.
			@SuppressWarnings("unchecked")
			Field<List<ArtifactLink>> related = (Field<List<ArtifactLink>>) change.getSchema()
					.getFieldByIdentity("$System.LinkTypes.Related");
			// The link targets the task through its handle. The check below compares the id of the
			// stored link's target with the task's id.
			change.setAttribute(related, List.of(ArtifactLink.create(task)));
			service.updateArtifact(change.toDelta());

			// Reading the bug again, instead of using the working copy, checks what the server
			// kept.
			Artifact updated = service.retrieveArtifact(bug);
			assertEquals(List.of("<p>seen on build 7</p>"), updated.getComments().stream()
					.map(c -> c.getAttributeChecked(CommentFields.CONTENT).getContent()).collect(Collectors.toList()));
			assertEquals(URI.create("https://example.org/build/7"),
					updated.getAttribute(webLinks).get(0).getLocation());
			assertEquals(task.getAttribute(TfsFieldTemplates.ID),
					updated.getAttribute(related).get(0).getTarget().getAttribute(TfsFieldTemplates.ID));
			// The fixture's unanswered collection must be empty at the end. Its text serves as the
			// failure message.
			assertTrue(tfs.server.unanswered.toString(), tfs.server.unanswered.isEmpty());
		}
	}

	@Test
	public void createsRetrievesAndDeletesWorkItemAttachments() {
		try (Tfs tfs = new Tfs()) {
			ArtifactService service = tfs.service();
			ArtifactHandle bug = create(service, "Bug", "with a log");
			// The builder is made from a working copy of the bug, but the attachment is created by
			// a separate createAttachment call against the bug's handle.
			AttachmentBuilder builder = service.newAttachmentBuilder(service.retrieveArtifact(bug).createWorkingCopy());
			builder.setAttribute(TfsAttachmentCreationSchema.FILENAME, "log.txt");
			builder.setAttribute(TfsAttachmentCreationSchema.DESCRIPTION, "the log");
			service.createAttachment(bug, builder.create(), new ContentSource() {
				@Override
				public InputStream openStream() {
					return new ByteArrayInputStream("line 1".getBytes(StandardCharsets.UTF_8));
				}
			});

			List<Attachment> attachments = service.retrieveArtifact(bug).getAttribute(ArtifactFields.ATTACHMENTS);
			assertEquals(1, attachments.size());
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			// The sink returns one shared buffer, so whatever the service writes collects in
			// content for the check below.
			service.retrieveAttachment(attachments.get(0).toHandle(), new ContentSink() {
				@Override
				public OutputStream openStream() {
					return content;
				}
			});
			assertEquals("line 1", content.toString(StandardCharsets.UTF_8));

			// Deletes through the handle of the attachment that was read back. After that, the bug
			// must list no attachments at all.
			service.deleteAttachment(attachments.get(0).toHandle());
			assertEquals(List.of(), service.retrieveArtifact(bug).getAttribute(ArtifactFields.ATTACHMENTS));
			assertTrue(tfs.server.unanswered.toString(), tfs.server.unanswered.isEmpty());
		}
	}

	@Test
	public void readsGitLinksAndHyperlinksAsWebLinks() throws Exception {
		try (Tfs tfs = new Tfs()) {
			ArtifactService service = tfs.service();
			ArtifactHandle bug = create(service, "Bug", "the bug");
			// a commit of a project's default repository, whose id is the project's
			String id = "7c5b4cb6-0ad1-4e9c-9a6f-3b1d2a0f0e11";
			// The commit link joins three parts with an encoded slash (%2F): project id,
			// repository id and commit id. The same id is used twice, for a default repository.
			// The expected location is the server URI, then "/" and the project id, "/_git/" and
			// the repository id, and "/commit/4f2a9c". The hyperlink holds a raw space, which must
			// come back percent-encoded as "build%20notes".
			addRelations(tfs, bug, "{\"rel\":\"ArtifactLink\",\"url\":\"vstfs:///Git/Commit/" + id + "%2F" + id
					+ "%2F4f2a9c\",\"attributes\":{\"name\":\"Fixed in Commit\"}}",
					"{\"rel\":\"Hyperlink\",\"url\":\"https://example.org/build notes\"}");

			Artifact read = service.retrieveArtifact(bug);
			assertEquals(URI.create(tfs.server.uri() + "/" + id + "/_git/" + id + "/commit/4f2a9c"), read.getAttribute(
					read.getSchema().getFieldChecked(TfsFieldTemplates.GIT_COMMITS)).get(0).getLocation());
			assertEquals(URI.create("https://example.org/build%20notes"), read.getAttribute(
					read.getSchema().getFieldChecked(TfsFieldTemplates.WEBLINKS)).get(0).getLocation());
		}
	}

	/** Adds relations to a work item as another client of the server would. */
	private static void addRelations(Tfs tfs, ArtifactHandle workItem, String... relations) throws Exception {
		// Builds a JSON patch array with one "add" operation per relation at "/relations/-". In
		// JSON Patch, "-" appends to the end of the array. A comma goes before every operation
		// after the first, because only then does the builder hold more than "[".
		StringBuilder patch = new StringBuilder("[");
		for (String relation : relations) {
			patch.append(patch.length() > 1 ? "," : "").append("{\"op\":\"add\",\"path\":\"/relations/-\",\"value\":")
					.append(relation).append("}");
		}
		// Sends the patch straight to the server's work item endpoint with basic authentication.
		// The user name is empty and the fixture token is the password, so the header is base64 of
		// ":" plus the token.
		HttpRequest request = HttpRequest.newBuilder(URI.create(tfs.server.uri() + "/_apis/wit/workitems/"
				+ workItem.getAttribute(TfsFieldTemplates.ID) + "?api-version=7.0"))
				.header("Authorization", "Basic " + Base64.getEncoder().encodeToString((":" + Tfs.TOKEN)
						.getBytes(StandardCharsets.UTF_8)))
				.header("Content-Type", "application/json-patch+json")
				.method("PATCH", HttpRequest.BodyPublishers.ofString(patch.append("]").toString())).build();
		HttpResponse<String> response = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
		// Any status other than 200 fails the test, with the response body as the message.
		assertEquals(response.body(), 200, response.statusCode());
	}

	/**
	 * Creates a work item of the named type, in the scope Tfs.scope gives for that type, with the
	 * given summary and returns its handle. RulesTest and OptionsAndMigrationTest call it as well.
	 */
	static ArtifactHandle create(ArtifactService service, String type, String summary) {
		ArtifactWorkingCopy item = service.newArtifactWorkingCopy(Tfs.scope(service, type));
		item.setAttribute(ArtifactFields.SUMMARY, summary);
		return service.createArtifact(item.toDelta());
	}
}
