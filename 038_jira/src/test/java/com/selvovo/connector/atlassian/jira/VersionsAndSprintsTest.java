/*
 * Exercises two non-issue artifact types of the Jira connector, project versions and sprints,
 * through the same create, retrieve, update and delete calls used for issues. A version is created
 * by name, marked released, then deleted, and retrieving it afterwards must throw. A sprint is
 * created on a board, given an issue, found by a project-and-type search and deleted, after which
 * the issue's sprint field on the server must be JSON null. Both tests pick their type with the
 * scope helper, which passes the type label to Jira.scope.
 */
package com.selvovo.connector.atlassian.jira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.connector.atlassian.jira.options.JiraSprintType;
import com.selvovo.connector.atlassian.jira.schema.JiraSprintArtifactSchema;
import com.selvovo.connector.atlassian.jira.schema.JiraSprintCreationSchema;
import com.selvovo.connector.atlassian.jira.schema.JiraVersionFields;
import com.selvovo.connector.atlassian.jira.schema.JiraVersionSchema;
import com.selvovo.connector.atlassian.jira.search.JiraListSearchTypesOperation;
import com.selvovo.connector.atlassian.jira.search.JiraProjectTypeSearchDefinition;

import java.util.List;

import org.junit.Test;

public class VersionsAndSprintsTest {

	@Test
	public void createsRetrievesUpdatesAndDeletesVersions() {
		try (Jira jira = new Jira()) {
			ArtifactService service = jira.service();
			// The version name set here is read back as the artifact summary.
			ArtifactWorkingCopy version = service.newArtifactWorkingCopy(scope(service, JiraVersionSchema.VERSION_TYPE.getLabel()));
			version.setAttribute(JiraVersionFields.NAME, "1.0");
			ArtifactHandle handle = service.createArtifact(version.toDelta());
			ArtifactWorkingCopy release = service.retrieveArtifact(handle).createWorkingCopy();
			assertEquals("1.0", release.getAttribute(ArtifactFields.SUMMARY));
			// The change takes effect only through updateArtifact; the retrieval after it must
			// return Boolean.TRUE.
			release.setAttribute(JiraVersionFields.RELEASED, true);
			service.updateArtifact(release.toDelta());
			assertEquals(Boolean.TRUE, service.retrieveArtifact(handle).getAttribute(JiraVersionFields.RELEASED));
			service.deleteArtifact(handle);
			// retrieveArtifact must throw ArtifactNotFoundException. If it returns normally, fail
			// is reached; any other exception also fails the test.
			try {
				service.retrieveArtifact(handle);
				fail("deleted version was retrieved");
			} catch (ArtifactNotFoundException expected) {
				// gone
			}
		}
	}

	@Test
	public void createsFillsSearchesAndDeletesSprints() {
		try (Jira jira = new Jira()) {
			// The board must exist on the server for the option lookup below to find "Demo board".
			jira.server.addBoard("DEMO", "Demo board");
			// sprints are a type of their own on Jira Cloud
			ArtifactService service = jira.cloudService();
			ArtifactHandle issue = LinksAndAttachmentsTest.create(service, "in a sprint");
			ArtifactWorkingCopy sprint = service.newArtifactWorkingCopy(scope(service, JiraSprintType.SPRINT_TYPE.getLabel()));
			sprint.setAttribute(JiraSprintCreationSchema.NAME, "Sprint 1");
			// Here Jira.option is given the board field's template rather than the creation-schema
			// field itself.
			sprint.setAttribute(JiraSprintCreationSchema.BOARD,
					Jira.option(service, sprint, JiraSprintCreationSchema.BOARD.getFieldTemplate(), "Demo board"));
			ArtifactHandle handle = service.createArtifact(sprint.toDelta());

			ArtifactWorkingCopy fill = service.retrieveArtifact(handle).createWorkingCopy();
			assertEquals("Sprint 1", fill.getAttribute(ArtifactFields.SUMMARY));
			// The sprint's issues are set to a one-element list holding a link to the issue
			// created above.
			fill.setAttribute(JiraSprintArtifactSchema.ISSUES, List.of(ArtifactLink.create(issue)));
			service.updateArtifact(fill.toDelta());
			Artifact filled = service.retrieveArtifact(handle);
			// The linked issue's target carries the sprint id field, which is checked against a
			// fixed value.
			assertEquals("10000", filled.getAttribute(JiraSprintArtifactSchema.ISSUES).get(0).getTarget()
					.getAttribute(JiraSprintArtifactSchema.SPRINT_ID.getFieldTemplate()));

			SearchDefinition sprints = service.getSearchDefinition(JiraListSearchTypesOperation.PROJECT);
			sprints.setAttribute(JiraProjectTypeSearchDefinition.PROJECT, Jira.option(service, sprints, ArtifactFields.PROJECT, "DEMO"));
			// The type is the sprint type constant itself rather than an option looked up by
			// label.
			sprints.setAttribute(JiraProjectTypeSearchDefinition.TYPE, JiraSprintType.SPRINT_TYPE);
			assertEquals(List.of("Sprint 1"), SearchTest.summaries(service, sprints));

			service.deleteArtifact(handle);
			// Deleting the sprint leaves the issue on the server but clears its sprint field.
			assertTrue(jira.server.getIssue("DEMO-1").getAsJsonObject("fields").get("sprint").isJsonNull());
		}
	}

	/**
	 * Thin wrapper that passes a type label to Jira.scope.
	 */
	private static ArtifactSchemaScope scope(ArtifactService service, String type) {
		return Jira.scope(service, type);
	}
}
