package com.selvovo.connector.atlassian.jira;

import static org.junit.Assert.assertEquals;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;
import com.selvovo.connector.atlassian.jira.schema.ZephyrFieldTemplates;
import com.selvovo.connector.atlassian.jira.search.JiraListSearchTypesOperation;
import com.selvovo.connector.atlassian.jira.search.JiraProjectTypeSearchDefinition;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrHelper;

import org.junit.Test;

public class ZephyrTest {

	@Test
	public void createsExecutesSearchesByZqlAndDeletesZephyrExecutions() {
		try (Jira jira = new Jira()) {
			jira.server.installZephyr();
			jira.server.addIssueType("Test");
			ArtifactService service = jira.service();
			ArtifactWorkingCopy test = service.newArtifactWorkingCopy(Jira.scope(service, "Test"));
			test.setAttribute(ArtifactFields.SUMMARY, "sign-in works");
			ArtifactHandle testHandle = service.createArtifact(test.toDelta());
			ArtifactHandle cycle = cycle(service, "Nightly");

			ArtifactWorkingCopy execution = service.newArtifactWorkingCopy(Jira.scope(service, ZephyrHelper.TEST_EXECUTION.getLabel()));
			execution.setAttribute(ArtifactFields.PARENT_ARTIFACT, ArtifactLink.create(testHandle));
			execution.setAttribute(ZephyrFieldTemplates.CYCLE, ArtifactLink.create(cycle));
			execution.setAttribute(JiraFieldTemplates.VERSION, Jira.option(service, execution, JiraFieldTemplates.VERSION, "-1"));
			ArtifactHandle handle = service.createArtifact(execution.toDelta());

			ArtifactWorkingCopy run = service.retrieveArtifact(handle).createWorkingCopy();
			run.setAttribute(ZephyrFieldTemplates.TEST_EXECUTION_STATUS, Jira.option(service, run, ZephyrFieldTemplates.TEST_EXECUTION_STATUS, "PASS"));
			service.updateArtifact(run.toDelta());
			assertEquals("PASS", service.retrieveArtifact(handle).getAttribute(ZephyrFieldTemplates.TEST_EXECUTION_STATUS).getLabel());

			SearchDefinition byProject = service.getSearchDefinition(JiraListSearchTypesOperation.PROJECT);
			byProject.setAttribute(JiraProjectTypeSearchDefinition.PROJECT, Jira.option(service, byProject, ArtifactFields.PROJECT, "DEMO"));
			byProject.setAttribute(JiraProjectTypeSearchDefinition.TYPE, ZephyrHelper.TEST_EXECUTION);
			assertEquals(1, SearchTest.summaries(service, byProject).size());
			service.deleteArtifact(handle);
		}
	}

	private static ArtifactHandle cycle(ArtifactService service, String name) {
		ArtifactWorkingCopy cycle = service.newArtifactWorkingCopy(Jira.scope(service, ZephyrHelper.TEST_CYCLE.getLabel()));
		cycle.setAttribute(ArtifactFields.SUMMARY, name);
		cycle.setAttribute(JiraFieldTemplates.VERSION, Jira.option(service, cycle, JiraFieldTemplates.VERSION, "-1"));
		return service.createArtifact(cycle.toDelta());
	}

	@Test
	public void createsRetrievesUpdatesAndDeletesZephyrCycles() {
		try (Jira jira = new Jira()) {
			jira.server.installZephyr();
			jira.server.addIssueType("Test");
			ArtifactService service = jira.service();
			ArtifactWorkingCopy cycle = service.newArtifactWorkingCopy(Jira.scope(service, ZephyrHelper.TEST_CYCLE.getLabel()));
			cycle.setAttribute(ArtifactFields.SUMMARY, "Regression");
			cycle.setAttribute(JiraFieldTemplates.VERSION, Jira.option(service, cycle, JiraFieldTemplates.VERSION, "-1"));
			ArtifactHandle handle = service.createArtifact(cycle.toDelta());
			ArtifactWorkingCopy rename = service.retrieveArtifact(handle).createWorkingCopy();
			assertEquals("Regression", rename.getAttribute(ArtifactFields.SUMMARY));
			rename.setAttribute(ArtifactFields.SUMMARY, "Full regression");
			service.updateArtifact(rename.toDelta());
			assertEquals("Full regression", service.retrieveArtifact(handle).getAttribute(ArtifactFields.SUMMARY));
			service.deleteArtifact(handle);
		}
	}
}
