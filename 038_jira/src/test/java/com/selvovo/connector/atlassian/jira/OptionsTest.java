/*
 * Checks the option lists and creation metadata the connector offers for fields. The first test
 * covers project, type, labels and status, and the second covers Zephyr versions and cloud
 * sprints. The ids and labels helpers turn the Iterable from listOptions into a list by streaming
 * it sequentially. They keep the order the service gives, which the equality assertions rely on.
 */
package com.selvovo.connector.atlassian.jira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.options.JiraSprintType;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;
import com.selvovo.connector.atlassian.jira.schema.JiraSprintCreationSchema;
import com.selvovo.connector.atlassian.jira.schema.JiraVersionFields;
import com.selvovo.connector.atlassian.jira.schema.JiraVersionSchema;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrHelper;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.junit.Test;

public class OptionsTest {

	@Test
	@SuppressWarnings("unchecked")
	public void listsFieldOptionsAndSchemas() {
		try (Jira jira = new Jira()) {
			ArtifactService service = jira.service();
			ArtifactSchemaScope scope = Jira.scope(service, "Task");
			assertEquals(List.of("DEMO"), ids(service, scope, scope.getSchema().getFieldChecked(ArtifactFields.PROJECT)));
			// containsAll lets the type list hold more than the two types Jira adds; Bug and Task
			// are expected under ids 1 and 2.
			assertTrue(ids(service, scope, scope.getSchema().getFieldChecked(ArtifactFields.TYPE)).containsAll(List.of("1", "2")));

			Schema createmeta = service.getArtifactCreationSchema(scope);
			assertTrue(createmeta.getFieldChecked(ArtifactFields.SUMMARY).isRequired());
			ArtifactWorkingCopy copy = service.newArtifactWorkingCopy(scope);
			copy.setAttribute(ArtifactFields.SUMMARY, "labelled");
			// labels has no template here, so it is found by identity and cast unchecked, which
			// the method's annotation allows.
			Field<List<ValueWithLabel>> labels = (Field<List<ValueWithLabel>>) copy.getSchema().getFieldByIdentity("labels");
			copy.setAttribute(labels, List.of(ValueWithLabel.create("ui"), ValueWithLabel.create("backend")));
			Artifact issue = service.retrieveArtifact(service.createArtifact(copy.toDelta()));
			// the options of a service are cached: another user's service lists the labels now in use
			ArtifactService bobs = jira.connector.getArtifactService(jira.repository("bob", "beep"));
			// The expected order, backend before ui, differs from the order the labels were set
			// in, so this assertion depends on the order listOptions returns; the labels Field
			// from alice's copy is reused in bob's listing.
			assertEquals(List.of("backend", "ui"), ids(bobs, bobs.newArtifactWorkingCopy(Jira.scope(bobs, "Task")), labels));
			assertEquals(List.of("1", "3", "6"), ids(service, issue, issue.getSchema().getFieldChecked(ArtifactFields.STATUS)));
		}
	}

	@Test
	public void listsSprintAndVersionOptions() {
		try (Jira jira = new Jira()) {
			// Zephyr and the Test type are installed before any service is made, so the scope
			// below can offer the test-cycle type.
			jira.server.installZephyr();
			jira.server.addIssueType("Test");
			ArtifactService service = jira.service();
			ArtifactWorkingCopy version = service.newArtifactWorkingCopy(Jira.scope(service, JiraVersionSchema.VERSION_TYPE.getLabel()));
			version.setAttribute(JiraVersionFields.NAME, "2.0");
			// A version is created through the ordinary artifact path with the version type's
			// label as its type option; its handle carries the version id in the issue-id
			// attribute.
			String versionId = service.createArtifact(version.toDelta()).getAttribute(JiraFieldTemplates.ISSUE_ID);
			ArtifactWorkingCopy newBug = service.newArtifactWorkingCopy(Jira.scope(service, "Bug"));
			assertEquals(List.of("2.0"), labels(service, newBug, newBug.getSchema().getFieldByIdentity("fixVersions")));
			ArtifactWorkingCopy cycle = service.newArtifactWorkingCopy(Jira.scope(service, ZephyrHelper.TEST_CYCLE.getLabel()));
			// A test cycle's version options are expected as -1 followed by the id of the version
			// created above.
			assertEquals(List.of("-1", versionId), ids(service, cycle, cycle.getSchema().getFieldChecked(JiraFieldTemplates.VERSION)));

			jira.server.addBoard("DEMO", "Demo board");
			ArtifactService cloud = jira.cloudService();
			ArtifactWorkingCopy sprint = cloud.newArtifactWorkingCopy(Jira.scope(cloud, JiraSprintType.SPRINT_TYPE.getLabel()));
			sprint.setAttribute(JiraSprintCreationSchema.NAME, "Sprint 1");
			sprint.setAttribute(JiraSprintCreationSchema.BOARD,
					Jira.option(cloud, sprint, JiraSprintCreationSchema.BOARD.getFieldTemplate(), "Demo board"));
			cloud.createArtifact(sprint.toDelta());
			ArtifactWorkingCopy bug = cloud.retrieveArtifact(LinksAndAttachmentsTest.create(cloud, "planned")).createWorkingCopy();
			assertEquals(List.of("Sprint 1"), labels(cloud, bug, bug.getSchema().getFieldChecked(JiraFieldTemplates.ASSIGNED_SPRINT)));
			bug.setAttribute(JiraFieldTemplates.ASSIGNED_SPRINT, Jira.option(cloud, bug, JiraFieldTemplates.ASSIGNED_SPRINT, "Sprint 1"));
			cloud.updateArtifact(bug.toDelta());
			assertEquals("Sprint 1", jira.server.getIssue("DEMO-1").getAsJsonObject("fields").getAsJsonObject("sprint").get("name").getAsString());
		}
	}

	private static List<String> labels(ArtifactService service, com.selvovo.artifacts.Entity entity, Field<?> field) {
		return StreamSupport.stream(service.listOptions(entity, field).spliterator(), false).map(ValueWithLabel::getLabel)
				.collect(Collectors.toList());
	}

	static List<String> ids(ArtifactService service, com.selvovo.artifacts.Entity entity, Field<?> field) {
		return StreamSupport.stream(service.listOptions(entity, field).spliterator(), false).map(ValueWithLabel::getId)
				.collect(Collectors.toList());
	}
}
