package com.selvovo.connector.atlassian.jira;

import static org.junit.Assert.assertEquals;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.io.ContentSink;
import com.selvovo.artifacts.io.ContentSource;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.CommentFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.schema.WorklogFields;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.AttachmentBuilder;
import com.selvovo.artifacts.types.CommentBuilder;
import com.selvovo.artifacts.types.Duration;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.artifacts.types.WebLinkBuilder;
import com.selvovo.artifacts.types.Worklog;
import com.selvovo.artifacts.types.WorklogBuilder;
import com.selvovo.connector.atlassian.jira.schema.JiraAttachmentCreationSchema;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;
import com.selvovo.connector.atlassian.jira.schema.JiraRepositorySchema;
import com.selvovo.connector.atlassian.jira.schema.JiraWebLinkCreationSchema;
import com.selvovo.connector.atlassian.jira.schema.JiraWorklogCreationSchema;
import com.selvovo.connector.atlassian.jira.tempo.JiraTempoWorklogHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class LinksAndAttachmentsTest {

	@Test
	@SuppressWarnings("unchecked")
	public void addsAttachmentsCommentsWebLinksWorklogsAndIssueLinks() {
		try (Jira jira = new Jira()) {
			ArtifactService service = jira.service();
			ArtifactHandle bug = create(service, "crash");
			// The task is the second issue created, and the link assertion below expects its issue
			// id to be 10001.
			ArtifactHandle task = create(service, "fix the crash");

			ArtifactWorkingCopy change = service.retrieveArtifact(bug).createWorkingCopy();
			CommentBuilder comment = service.newCommentBuilder(change);
			comment.setContent(RichText.create("seen twice", JiraConstants.RICH_TEXT_CONFLUENCE));
			change.addComment(comment.create());
			WorklogBuilder worklog = service.newWorklogBuilder(change);
			worklog.setAttribute(JiraWorklogCreationSchema.COMMENT, RichText.create("looked", JiraConstants.RICH_TEXT_CONFLUENCE));
			// GregorianCalendar months are zero-based, so month 0 is January.
			worklog.setAttribute(JiraWorklogCreationSchema.STARTED, new GregorianCalendar(2026, 0, 15).getTime());
			worklog.setAttribute(JiraWorklogCreationSchema.DURATION, Duration.create(3600, TimeUnit.SECONDS));
			change.addWorklog(worklog.create());
			// The web-link field is resolved once from this copy's schema and kept, because the
			// same Field both builds the link and reads it back from the updated issue.
			Field<List<WebLink>> webLinks = change.getSchema().getFieldChecked(JiraFieldTemplates.WEB_LINKS);
			WebLinkBuilder webLink = service.newWebLinkBuilder(change, webLinks);
			webLink.setAttribute(JiraWebLinkCreationSchema.URL, URI.create("https://example.org/crash"));
			webLink.setAttribute(JiraWebLinkCreationSchema.TITLE, "crash report");
			change.setAttribute(webLinks, List.of(webLink.create()));
			// The link field is found by its identity string and cast unchecked, which is why the
			// method suppresses unchecked warnings; its only target is the task created above.
			Field<List<ArtifactLink>> blocks = (Field<List<ArtifactLink>>) change.getSchema().getFieldByIdentity("10000-out");
			change.setAttribute(blocks, List.of(ArtifactLink.create(task)));
			service.updateArtifact(change.toDelta());

			Artifact updated = service.retrieveArtifact(bug);
			assertEquals("seen twice", updated.getComments().get(0).getAttributeChecked(CommentFields.CONTENT).getContent());
			Worklog logged = updated.getAttribute(ArtifactFields.WORKLOGS).get(0);
			// One hour was logged as 3600 seconds, and the same number of seconds must come back
			// after the round trip.
			assertEquals(3600, logged.getAttribute(WorklogFields.DURATION).getAsSeconds());
			assertEquals("crash report", updated.getAttribute(webLinks).get(0).getAttribute(JiraWebLinkCreationSchema.TITLE));
			assertEquals("10001", updated.getAttribute(blocks).get(0).getTarget().getAttribute(JiraFieldTemplates.ISSUE_ID));

			AttachmentBuilder attachment = service.newAttachmentBuilder(updated.createWorkingCopy());
			attachment.setAttribute(JiraAttachmentCreationSchema.FILENAME, "log.txt");
			service.createAttachment(bug, attachment.create(), new ContentSource() {
				@Override
				public java.io.InputStream openStream() {
					return new ByteArrayInputStream("line 1".getBytes(StandardCharsets.UTF_8));
				}
			});
			List<Attachment> attachments = service.retrieveArtifact(bug).getAttribute(ArtifactFields.ATTACHMENTS);
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			// The sink hands back the same in-memory buffer, so after the call the downloaded
			// bytes are in content.
			service.retrieveAttachment(attachments.get(0).toHandle(), new ContentSink() {
				@Override
				public java.io.OutputStream openStream() {
					return content;
				}
			});
			assertEquals("line 1", content.toString(StandardCharsets.UTF_8));
			service.deleteAttachment(attachments.get(0).toHandle());
			assertEquals(List.of(), service.retrieveArtifact(bug).getAttribute(ArtifactFields.ATTACHMENTS));
		}
	}

	@Test
	public void readsTheWorkerAndDescriptionOfTempoWorklogsFromTempo() {
		try (Jira jira = new Jira()) {
			// The Tempo address goes through a JVM-wide system property, so the finally block
			// clears it even when an assertion fails, and later tests do not inherit it.
			System.setProperty(JiraTempoWorklogHandler.TEMPO_API_URL_PROPERTY, jira.server.getTempoUrl());
			jira.server.addTempoToken("tempo-1");
			ArtifactService service = jira.connector.getArtifactService(jira.repository("alice", "secret").copy()
					.setAttribute(JiraRepositorySchema.TEMPO_API_TOKEN, "tempo-1").create());
			ArtifactHandle handle = create(service, "timed");
			// Bob's work is logged on the Tempo side only after the issue exists, so the worker
			// and text read back below come from what Tempo holds.
			jira.server.logTempoWork("DEMO-1", "bob", 1800, "pairing");
			Worklog logged = service.retrieveArtifact(handle).getAttribute(ArtifactFields.WORKLOGS).get(0);
			assertEquals("bob", logged.getAttribute(WorklogFields.WORKER).getAttribute(PersonFields.ID));
			assertEquals("pairing", logged.getAttribute(JiraWorklogCreationSchema.COMMENT).getContent());
		} finally {
			System.clearProperty(JiraTempoWorklogHandler.TEMPO_API_URL_PROPERTY);
		}
	}

	/**
	 * Creates a Bug in DEMO with only a summary and returns its handle; tests in other classes
	 * call it too, so its type and project are shared assumptions.
	 */
	static ArtifactHandle create(ArtifactService service, String summary) {
		ArtifactWorkingCopy copy = service.newArtifactWorkingCopy(Jira.scope(service, "Bug"));
		copy.setAttribute(ArtifactFields.SUMMARY, summary);
		return service.createArtifact(copy.toDelta());
	}
}
