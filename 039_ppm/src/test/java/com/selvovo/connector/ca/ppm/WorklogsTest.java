/*
 * Checks that a worklog added to a task reaches the resource's timesheet actuals on the Ppm server
 * and reads back with the same duration. The test seeds a resource and one time period on the
 * server, then creates a project and a task. It assigns the resource to the task in a first
 * update, and only in a second update logs three hours against the task with that resource as
 * worker.
 */
package com.selvovo.connector.ca.ppm;

import static org.junit.Assert.assertEquals;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.WorklogFields;
import com.selvovo.artifacts.types.Duration;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.Worklog;
import com.selvovo.artifacts.types.WorklogBuilder;
import com.selvovo.connector.ca.ppm.schema.CaPpmPersonSchema;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class WorklogsTest {

	@Test
	public void writesTimeWorkedIntoTimesheet() {
		try (Ppm ppm = new Ppm()) {
			ppm.server.addResource("ada", "Ada", "Lovelace", "ada@example.com");
			ppm.server.addTimePeriod("2026-01-05T00:00:00", "2026-01-11T00:00:00");
			ArtifactService service = ppm.service();
			ppm.project(service, "PRJ1", "Apollo");
			ArtifactHandle handle = Ppm.task(service, "T1", "Design");
			// The person is looked up by the email given to addResource, so the two strings must
			// stay equal or the lookup finds no one.
			PersonHandle ada = service.retrievePersonHandle(service.newPersonSearchScopeBuilder().create(),
					CaPpmPersonSchema.EMAIL, "ada@example.com");
			ArtifactWorkingCopy assign = service.retrieveArtifact(handle).createWorkingCopy();
			// The assignees field is found by an identity that ends in "assignees", not by a
			// constant, and findFirst().get() throws NoSuchElementException if the task schema has
			// no such field.
			Field<List<PersonHandle>> assignees = assign.getSchema().getFields().stream()
					.filter(f -> f.getIdentity().endsWith("assignees")).map(f -> Ppm.<List<PersonHandle>> field(assign, f.getIdentity()))
					.findFirst().get();
			assign.setAttribute(assignees, List.of(ada));
			service.updateArtifact(assign.toDelta());

			// The task is retrieved again after the assignment, so the worklog is added to a
			// working copy that already holds the assignee.
			ArtifactWorkingCopy change = service.retrieveArtifact(handle).createWorkingCopy();
			WorklogBuilder worklog = service.newWorklogBuilder(change);
			worklog.setAttribute(WorklogFields.WORKER, ada);
			// The start is given as milliseconds since the epoch, as java.util.Date expects.
			worklog.setAttribute(WorklogFields.START, new Date(1767657600000L));
			worklog.setAttribute(WorklogFields.DURATION, Duration.create(3, TimeUnit.HOURS));
			change.addWorklog(worklog.create());
			service.updateArtifact(change.toDelta());
			Map<String, String> actuals = ppm.server.getActuals("ada");
			// The map must hold exactly one actuals entry for the resource. Its value is text
			// parsed as a number of hours, so three hours logged must read back as 3.0, within
			// 0.001.
			assertEquals(actuals.toString(), 1, actuals.size());
			assertEquals(3.0, Double.parseDouble(actuals.values().iterator().next()), 0.001);
			List<Worklog> worklogs = service.retrieveArtifact(handle).getWorklogs();
			assertEquals(1, worklogs.size());
			assertEquals(Duration.create(3, TimeUnit.HOURS), worklogs.get(0).getAttribute(WorklogFields.DURATION));
		}
	}
}
