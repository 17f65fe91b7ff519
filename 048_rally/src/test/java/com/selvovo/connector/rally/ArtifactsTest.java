/*
 * Drives the Rally connector against a stub server through the artifact service. Each check
 * compares what the server stored with what the service reads back. The tests cover a user story's
 * life: options, tags, a defect link, a comment, refusal of a stale update and deletion. They also
 * cover worklogs written as time entries, including the week start under a Monday-first locale and
 * replacement of a same-day entry, and changesets linked to stories. Each test opens a new Rally
 * fixture in try-with-resources.
 */
package com.selvovo.connector.rally;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.CommentFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.CommentBuilder;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.artifacts.types.Duration;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.Worklog;
import com.selvovo.artifacts.types.WorklogBuilder;
import com.selvovo.artifacts.schema.WorklogFields;
import com.selvovo.connector.rally.schema.RallyFieldTemplates;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.Test;

public class ArtifactsTest {

	@SuppressWarnings("unchecked")
	@Test
	public void createsRetrievesUpdatesAndDeletesArtifactsWithCollectionsAndComments() {
		try (Rally rally = new Rally()) {
			ArtifactService service = rally.service();
			// The scope is chosen by Rally type name, and the schema used below comes from it.
			ArtifactWorkingCopy item = service.newArtifactWorkingCopy(rally.scope(service, "Hierarchical Requirement"));
			item.setAttribute(item.getSchema().getFieldChecked(ArtifactFields.SUMMARY), "Sign in");
			item.setAttribute(ArtifactFields.PROJECT, rally.project(rally.alpha));
			Field<ValueWithLabel> state = (Field<ValueWithLabel>) item.getSchema().getFieldByIdentity("ScheduleState");
			// State values are taken from the options the service lists, picked by label, so they
			// carry the server's own option IDs.
			item.setAttribute(state, service.listOptions(item, state).getUniqueValueByLabelChecked("Defined"));
			item.setAttribute(RallyFieldTemplates.ITERATION,
					service.listOptions(item, item.getSchema().getFieldChecked(RallyFieldTemplates.ITERATION)).toList().get(0));
			ArtifactHandle handle = service.createArtifact(item.toDelta());
			// The object ID from the handle is used to query the stub server directly, past the
			// connector.
			long oid = Rally.oid(handle);
			assertEquals("Sign in", rally.server.get(oid, "Name"));
			assertEquals(rally.sprint, rally.server.get(oid, "Iteration"));

			Artifact story = service.retrieveArtifact(handle);
			// The formatted ID is assigned by the server. As the first story of a new fixture it
			// reads US1.
			assertEquals("US1", story.getAttribute(ArtifactFields.FORMATTED_ID));
			assertEquals("Sign in", story.getAttribute(story.getSchema().getFieldChecked(ArtifactFields.SUMMARY)));
			assertEquals("Defined", story.getAttribute(state).getLabel());
			assertEquals(String.valueOf(rally.alpha), story.getAttribute(ArtifactFields.PROJECT).getId());

			ArtifactHandle bug = rally.create(service, "Defect", "Crash", rally.alpha);
			ArtifactWorkingCopy change = story.createWorkingCopy();
			change.setAttribute(change.getSchema().getFieldChecked(ArtifactFields.SUMMARY), "Sign in with a token");
			change.setAttribute(state, service.listOptions(change, state).getUniqueValueByLabelChecked("In-Progress"));
			change.setAttribute(RallyFieldTemplates.TAGS,
					service.listOptions(change, change.getSchema().getFieldChecked(RallyFieldTemplates.TAGS)).toList());
			Field<List<ArtifactLink>> defects = (Field<List<ArtifactLink>>) change
					.getSchema().getFieldByIdentity("Defects");
			// The defect is linked by handle, and the server stores the link as the defect's
			// object ID.
			change.setAttribute(defects, List.of(ArtifactLink.create(bug)));
			CommentBuilder comment = service.newCommentBuilder(change);
			comment.setContent(RichText.create("needs design", RallyHtmlMarkupLanguageProvider.MEDIA_TYPE_RALLY_HTML));
			change.addComment(comment.create());
			// Summary, state, tags, defect link and comment all go in this one update.
			service.updateArtifact(change.toDelta());
			assertEquals(List.of(Rally.oid(bug)), rally.server.get(oid, "Defects"));

			Artifact updated = service.retrieveArtifact(handle);
			assertEquals("Sign in with a token", updated.getAttribute(updated.getSchema().getFieldChecked(ArtifactFields.SUMMARY)));
			assertEquals("In-Progress", updated.getAttribute(state).getLabel());
			assertEquals(List.of("urgent"), updated.getAttribute(RallyFieldTemplates.TAGS)
					.stream().map(ValueWithLabel::getLabel).collect(Collectors.toList()));
			assertEquals(List.of(Rally.oid(bug)), updated.getAttribute(defects).stream()
					.map(link -> Rally.oid(link.getTarget())).collect(Collectors.toList()));
			assertEquals(List.of("needs design"), updated.getComments().stream()
					.map(c -> c.getAttributeChecked(CommentFields.CONTENT).getContent()).collect(Collectors.toList()));

			// a change read before the update is refused: its version is stale
			ArtifactWorkingCopy stale = story.createWorkingCopy();
			stale.setAttribute(stale.getSchema().getFieldChecked(ArtifactFields.SUMMARY), "stale");
			try {
				service.updateArtifact(stale.toDelta());
				fail("a stale change was written");
			} catch (RuntimeException expected) {
				assertEquals("Sign in with a token", rally.server.get(oid, "Name"));
			}

			service.deleteArtifact(handle);
			// Deletion is checked on the server first, then through the service, which must throw
			// not found.
			assertFalse(rally.server.exists(oid));
			try {
				service.retrieveArtifact(handle);
				fail("a deleted artifact was read");
			} catch (ArtifactNotFoundException expected) {
				// gone
			}
		}
	}

	@Test
	public void writesAndReadsWorklogsThroughTimeEntries() {
		try (Rally rally = new Rally()) {
			ArtifactService service = rally.service();
			ArtifactHandle handle = rally.create(service, "Hierarchical Requirement", "Sign in", rally.alpha);
			ArtifactWorkingCopy change = service.retrieveArtifact(handle).createWorkingCopy();
			// The day is taken at midnight UTC, so the start does not shift with the JVM's time
			// zone.
			Date monday = Date.from(LocalDate.of(2026, 12, 14).atStartOfDay(ZoneOffset.UTC).toInstant());
			WorklogBuilder worklog = service.newWorklogBuilder(change);
			worklog.setAttribute(WorklogFields.START, monday);
			worklog.setAttribute(WorklogFields.DURATION, Duration.create(3, TimeUnit.HOURS));
			// One worklog is written through the WORKLOGS field, and the connector must store it
			// as Rally time entry records.
			change.setAttribute(ArtifactFields.WORKLOGS, List.of(worklog.create()));
			service.updateArtifact(change.toDelta());

			// Exactly one TimeEntryItem must point at the story. Its User must be the user the
			// fixture holds in its mona field.
			List<Long> items = rally.server.find("TimeEntryItem", "WorkProduct", Rally.oid(handle));
			assertEquals(1, items.size());
			assertEquals(rally.mona, rally.server.get(items.get(0), "User"));
			List<Worklog> read = service.retrieveArtifact(handle).getAttribute(ArtifactFields.WORKLOGS);
			assertEquals(1, read.size());
			// The duration must survive the round trip through the time entries.
			assertEquals(Duration.create(3, TimeUnit.HOURS), read.get(0).getAttribute(WorklogFields.DURATION));
		}
	}

	@Test
	public void writesAWorklogToTheWeekOfItsSundayWhereWeeksStartOnMonday() {
		// The default locale is JVM-wide, so it is saved and restored in finally. Otherwise the
		// German setting would leak into later tests.
		Locale locale = Locale.getDefault();
		// The German locale starts weeks on Monday, which would put the Wednesday below in a week
		// starting two days earlier.
		Locale.setDefault(Locale.GERMANY);
		try (Rally rally = new Rally()) {
			ArtifactService service = rally.service();
			ArtifactHandle handle = rally.create(service, "Hierarchical Requirement", "Sign in", rally.alpha);
			ArtifactWorkingCopy change = service.retrieveArtifact(handle).createWorkingCopy();
			Date wednesday = Date.from(LocalDate.of(2026, 12, 16).atStartOfDay(ZoneOffset.UTC).toInstant());
			change.setAttribute(ArtifactFields.WORKLOGS, List.of(worklog(service, change, wednesday, 2)));
			service.updateArtifact(change.toDelta());

			List<Long> items = rally.server.find("TimeEntryItem", "WorkProduct", Rally.oid(handle));
			// The expected week start is the Sunday three days before the Wednesday, not the
			// locale's Monday.
			assertEquals("2026-12-13", rally.server.get(items.get(0), "WeekStartDate"));
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void replacesAWorklogByAnotherOfTheSameDay() {
		try (Rally rally = new Rally()) {
			ArtifactService service = rally.service();
			ArtifactHandle handle = rally.create(service, "Hierarchical Requirement", "Sign in", rally.alpha);
			Date monday = Date.from(LocalDate.of(2026, 12, 14).atStartOfDay(ZoneOffset.UTC).toInstant());
			// Each pass reads the artifact anew before changing it, so the second write does not
			// carry the version the first write replaced. The stale check above shows such a write
			// is refused.
			for (int hours : new int[] { 3, 5 }) {
				ArtifactWorkingCopy change = service.retrieveArtifact(handle).createWorkingCopy();
				change.setAttribute(ArtifactFields.WORKLOGS, List.of(worklog(service, change, monday, hours)));
				service.updateArtifact(change.toDelta());
			}

			// One worklog of 5 hours, not two entries or 8 hours, shows the second write replaced
			// the first for that day.
			List<Worklog> read = service.retrieveArtifact(handle).getAttribute(ArtifactFields.WORKLOGS);
			assertEquals(1, read.size());
			assertEquals(Duration.create(5, TimeUnit.HOURS), read.get(0).getAttribute(WorklogFields.DURATION));
		}
	}

	/**
	 * Builds a worklog for the working copy that starts at the given time and lasts the given
	 * whole hours.
	 */
	private static Worklog worklog(ArtifactService service, ArtifactWorkingCopy change, Date start, int hours) {
		WorklogBuilder worklog = service.newWorklogBuilder(change);
		worklog.setAttribute(WorklogFields.START, start);
		worklog.setAttribute(WorklogFields.DURATION, Duration.create(hours, TimeUnit.HOURS));
		return worklog.create();
	}

	@SuppressWarnings("unchecked")
	@Test
	public void createsAndReadsChangesetsLinkedToArtifacts() {
		try (Rally rally = new Rally()) {
			ArtifactService service = rally.service();
			ArtifactHandle story = rally.create(service, "Hierarchical Requirement", "Sign in", rally.alpha);
			// A changeset is created in its own type scope. Its repository is picked from the
			// listed options by label, and revision and message are custom fields looked up by
			// identity.
			ArtifactWorkingCopy changeset = service.newArtifactWorkingCopy(rally.scope(service, "Changeset"));
			Field<ValueWithLabel> repository = changeset.getSchema().getFieldChecked(RallyFieldTemplates.SCM_REPOSITORY);
			changeset.setAttribute(repository, service.listOptions(changeset, repository).getUniqueValueByLabelChecked("main-repo"));
			changeset.setAttribute((Field<String>) changeset.getSchema().getFieldByIdentity("Revision"), "abc123");
			changeset.setAttribute((Field<String>) changeset.getSchema().getFieldByIdentity("Message"), "sign in works");
			Field<List<ArtifactLink>> artifacts = (Field<List<ArtifactLink>>) changeset.getSchema().getFieldByIdentity("Artifacts");
			// The story link must be stored on the server as a list of object IDs under Artifacts.
			// It is checked there and again through the service.
			changeset.setAttribute(artifacts, List.of(ArtifactLink.create(story)));
			ArtifactHandle handle = service.createArtifact(changeset.toDelta());
			assertEquals(List.of(Rally.oid(story)), rally.server.get(Rally.oid(handle), "Artifacts"));

			Artifact read = service.retrieveArtifact(handle);
			assertEquals("abc123", read.getAttribute(read.getSchema().getFieldByIdentity("Revision")));
			assertEquals("main-repo", read.getAttribute(repository).getLabel());
			assertEquals(List.of(Rally.oid(story)), read.getAttribute(artifacts).stream()
					.map(link -> Rally.oid(link.getTarget())).collect(Collectors.toList()));
		}
	}
}
