/*
 * Exercises the work item lifecycle through the artifact service. It covers a type's schema,
 * creating, reading, updating and deleting an item, posting comments, and refusing a stale update.
 * Each test creates its item through a working copy and a delta. It then checks both the server's
 * record via getWorkItem(1) and what retrieveArtifact returns, so both the write mapping and the
 * read mapping are covered. A fresh server is expected to number its first work item 1.
 */
package com.selvovo.connector.ibm.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.StaleArtifactException;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.schema.CommentFields;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.RichText;

import java.util.List;

import org.junit.Test;

public class WorkItemsTest {

	@Test
	public void buildsWorkItemSchemaFromShapesAndAttributeTypes() {
		try (Rtc rtc = new Rtc("7.0.2")) {
			ArtifactService service = rtc.service();
			// The schema is built for the Alpha project with the Defect type. Only the presence of
			// the summary, description and modified fields is checked, not their kinds.
			Schema schema = service.getArtifactSchema(Rtc.scope(service, "Defect"));
			assertNotNull(schema.getField(ArtifactFields.RICH_TEXT_SUMMARY));
			assertNotNull(schema.getField(ArtifactFields.RICH_TEXT_DESCRIPTION));
			assertNotNull(schema.getField(ArtifactFields.MODIFIED));
		}
	}

	@Test
	public void createsRetrievesUpdatesAndDeletesWorkItems() {
		try (Rtc rtc = new Rtc("7.0.2")) {
			ArtifactService service = rtc.service();
			ArtifactWorkingCopy task = service.newArtifactWorkingCopy(Rtc.scope(service, "Task"));
			task.setAttribute(ArtifactFields.RICH_TEXT_SUMMARY, RichText.create("Fix login", RtcConstants.MEDIA_TYPE_RTC_BASIC_HTML));
			ArtifactHandle handle = service.createArtifact(task.toDelta());
			assertEquals("Fix login", rtc.server.getWorkItem(1).title);

			Artifact created = service.retrieveArtifact(handle);
			assertEquals("Fix login", created.getAttribute(ArtifactFields.RICH_TEXT_SUMMARY).getContent());

			ArtifactWorkingCopy change = created.createWorkingCopy();
			// The summary uses the basic HTML type and the description uses the extended one.
			change.setAttribute(ArtifactFields.RICH_TEXT_SUMMARY, RichText.create("Fix the <b>login</b>", RtcConstants.MEDIA_TYPE_RTC_BASIC_HTML));
			change.setAttribute(ArtifactFields.RICH_TEXT_DESCRIPTION, RichText.create("Fails on <i>staging</i> &amp; live<br/>since Monday", RtcConstants.MEDIA_TYPE_RTC_EXTENDED_HTML));
			// The markup, the &amp; entity and the break tag must come back unchanged, both in the
			// server title and on retrieval.
			service.updateArtifact(change.toDelta());
			assertEquals("Fix the <b>login</b>", rtc.server.getWorkItem(1).title);
			Artifact changed = service.retrieveArtifact(handle);
			assertEquals("Fix the <b>login</b>", changed.getAttribute(ArtifactFields.RICH_TEXT_SUMMARY).getContent());
			assertEquals("Fails on <i>staging</i> &amp; live<br/>since Monday", changed.getAttribute(ArtifactFields.RICH_TEXT_DESCRIPTION).getContent());

			// After deletion the handle must no longer resolve: retrieval has to throw
			// ArtifactNotFoundException rather than return an artifact.
			service.deleteArtifact(handle);
			try {
				service.retrieveArtifact(handle);
				fail("deleted work item still found");
			} catch (ArtifactNotFoundException expected) {
				// gone
			}
		}
	}

	@Test
	public void postsAndReadsComments() {
		try (Rtc rtc = new Rtc("7.0.2")) {
			ArtifactService service = rtc.service();
			ArtifactWorkingCopy task = service.newArtifactWorkingCopy(Rtc.scope(service, "Task"));
			task.setAttribute(ArtifactFields.RICH_TEXT_SUMMARY, RichText.create("Fix login", RtcConstants.MEDIA_TYPE_RTC_BASIC_HTML));
			ArtifactHandle handle = service.createArtifact(task.toDelta());

			ArtifactWorkingCopy change = service.retrieveArtifact(handle).createWorkingCopy();
			// The builder is made from the working copy, and the comment only reaches the server
			// with the update that follows.
			change.addComment(service.newCommentBuilder(change)
					.setAttribute(CommentFields.CONTENT, RichText.create("Seen on <b>staging</b>", RtcConstants.MEDIA_TYPE_RTC_BASIC_HTML))
					.create());
			service.updateArtifact(change.toDelta());
			// The third column of the stored comment row holds the author, which must be the user
			// that Rtc.service() logs in as.
			assertEquals("mona", rtc.server.getWorkItem(1).comments.get(0)[2]);

			List<Comment> comments = service.retrieveArtifact(handle).getComments();
			assertEquals(1, comments.size());
			// Reading back must give exactly one comment with its markup intact.
			assertEquals("Seen on <b>staging</b>", comments.get(0).getAttribute(CommentFields.CONTENT).getContent());
		}
	}

	@Test
	public void refusesAnUpdateOfAStaleWorkItem() {
		try (Rtc rtc = new Rtc("7.0.2")) {
			ArtifactService service = rtc.service();
			ArtifactWorkingCopy task = service.newArtifactWorkingCopy(Rtc.scope(service, "Task"));
			task.setAttribute(ArtifactFields.RICH_TEXT_SUMMARY, RichText.create("Fix login", RtcConstants.MEDIA_TYPE_RTC_BASIC_HTML));
			ArtifactHandle handle = service.createArtifact(task.toDelta());
			// This read is kept and reused for both working copies below, so both start from the
			// same state.
			Artifact read = service.retrieveArtifact(handle);

			ArtifactWorkingCopy first = read.createWorkingCopy();
			first.setAttribute(ArtifactFields.RICH_TEXT_SUMMARY, RichText.create("Fix it", RtcConstants.MEDIA_TYPE_RTC_BASIC_HTML));
			service.updateArtifact(first.toDelta());
			// the second change starts from the same, now outdated read: its ETag no longer matches
			ArtifactWorkingCopy second = read.createWorkingCopy();
			second.setAttribute(ArtifactFields.RICH_TEXT_SUMMARY, RichText.create("Fix that", RtcConstants.MEDIA_TYPE_RTC_BASIC_HTML));
			try {
				service.updateArtifact(second.toDelta());
				fail("stale update accepted");
			} catch (StaleArtifactException expected) {
				// The refused update must leave the server unchanged: the title is still the one
				// from the first update.
				assertEquals("Fix it", rtc.server.getWorkItem(1).title);
			}
		}
	}
}
