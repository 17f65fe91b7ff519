/*
 * Tests Zephyr test management through the Jira connector, both the server add-on and Zephyr
 * Cloud. A cycle is created with a summary and a version option; an execution links a Test issue
 * as its parent plus a cycle and a version, and its status option is then changed by update. The
 * server test also searches executions by query language, by saved execution filter, and by
 * project and type. The Cloud tests go through zephyrCloud, which sets a system property that each
 * of them clears in finally.
 */
package com.selvovo.connector.atlassian.jira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.search.AttributeCondition;
import com.selvovo.artifacts.search.QueryLanguageSearchDefinition;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;
import com.selvovo.connector.atlassian.jira.schema.JiraRepositorySchema;
import com.selvovo.connector.atlassian.jira.schema.ZephyrFieldTemplates;
import com.selvovo.connector.atlassian.jira.search.JiraListSearchTypesOperation;
import com.selvovo.connector.atlassian.jira.search.JiraProjectTypeSearchDefinition;
import com.selvovo.connector.atlassian.jira.search.JiraSearchConstants;
import com.selvovo.connector.atlassian.jira.search.JiraZephyrListSearchTypesOperation;
import com.selvovo.connector.atlassian.jira.search.zephyr.ZephyrFavoriteSearchDefinition;
import com.selvovo.connector.atlassian.jira.search.zephyr.ZephyrOnPremiseQueryLanguageSearchDefinition;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrCloudRestClient;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class ZephyrTest {

	@Test
	public void createsExecutesSearchesByZqlAndDeletesZephyrExecutions() {
		try (Jira jira = new Jira()) {
			// Zephyr and the Test issue type are added before the service is created. The test
			// issue below is created with that type.
			jira.server.installZephyr();
			jira.server.addIssueType("Test");
			ArtifactService service = jira.service();
			ArtifactWorkingCopy test = service.newArtifactWorkingCopy(Jira.scope(service, "Test"));
			test.setAttribute(ArtifactFields.SUMMARY, "sign-in works");
			ArtifactHandle testHandle = service.createArtifact(test.toDelta());
			ArtifactHandle cycle = cycle(service, "Nightly");

			ArtifactWorkingCopy execution = service.newArtifactWorkingCopy(Jira.scope(service, ZephyrHelper.TEST_EXECUTION.getLabel()));
			// The execution's parent is the Test issue created above, linked by handle.
			execution.setAttribute(ArtifactFields.PARENT_ARTIFACT, ArtifactLink.create(testHandle));
			execution.setAttribute(ZephyrFieldTemplates.CYCLE, ArtifactLink.create(cycle));
			// The version is an option looked up by its label through Jira.option, like every
			// other option here.
			execution.setAttribute(JiraFieldTemplates.VERSION, Jira.option(service, execution, JiraFieldTemplates.VERSION, "-1"));
			ArtifactHandle handle = service.createArtifact(execution.toDelta());

			// This working copy is made before the searches. It serves as the context for the
			// status option lookups and then carries the status change.
			ArtifactWorkingCopy run = service.retrieveArtifact(handle).createWorkingCopy();
			// the query language search sends (project = "Demo") AND ("executionStatus" = "UNEXECUTED")
			QueryLanguageSearchDefinition unexecuted = service.newQueryLanguageBuilder(Jira.scope(service, ZephyrHelper.TEST_EXECUTION.getLabel()))
					.setOnlyCondition(AttributeCondition.where(ZephyrOnPremiseQueryLanguageSearchDefinition.EXECUTION_STATUS)
							.isEqualTo(Jira.option(service, run, ZephyrFieldTemplates.TEST_EXECUTION_STATUS, "UNEXECUTED"))).create();
			assertEquals(1, SearchTest.summaries(service, unexecuted).size());
			run.setAttribute(ZephyrFieldTemplates.TEST_EXECUTION_STATUS, Jira.option(service, run, ZephyrFieldTemplates.TEST_EXECUTION_STATUS, "PASS"));
			service.updateArtifact(run.toDelta());
			assertEquals("PASS", service.retrieveArtifact(handle).getAttribute(ZephyrFieldTemplates.TEST_EXECUTION_STATUS).getLabel());
			assertEquals(0, SearchTest.summaries(service, unexecuted).size());

			// Two execution filters are registered on the server. The options listed below start
			// with an "All Test Executions" entry and then the filters in the order added.
			jira.server.addExecutionFilter("failing", "executionStatus = FAIL");
			jira.server.addExecutionFilter("passing", "project = DEMO AND executionStatus = PASS");
			SearchDefinition byFilter = service.getSearchDefinition(JiraZephyrListSearchTypesOperation.FAVORITE_TEST_EXECUTION_FILTER);
			List<ValueWithLabel> filters = new ArrayList<>();
			service.listOptions(byFilter, JiraSearchConstants.FIELD_FAVORITE_FILTER).forEach(filters::add);
			assertEquals(List.of("All Test Executions", "failing", "passing"),
					filters.stream().map(ValueWithLabel::getLabel).collect(Collectors.toList()));
			// Index 2 is the "passing" filter, which matches the execution just set to PASS.
			byFilter.setAttribute(JiraSearchConstants.FIELD_FAVORITE_FILTER, filters.get(2));
			// The first offered option for the executed-since attribute is taken.
			byFilter.setAttribute(ZephyrFavoriteSearchDefinition.EXECUTED_SINCE,
					service.listOptions(byFilter, ZephyrFavoriteSearchDefinition.EXECUTED_SINCE).iterator().next());
			assertEquals(1, SearchTest.summaries(service, byFilter).size());

			SearchDefinition byProject = service.getSearchDefinition(JiraListSearchTypesOperation.PROJECT);
			byProject.setAttribute(JiraProjectTypeSearchDefinition.PROJECT, Jira.option(service, byProject, ArtifactFields.PROJECT, "DEMO"));
			// The type is the execution type constant itself, as the sprint search does for
			// sprints.
			byProject.setAttribute(JiraProjectTypeSearchDefinition.TYPE, ZephyrHelper.TEST_EXECUTION);
			assertEquals(1, SearchTest.summaries(service, byProject).size());
			// The test only checks that deletion completes without throwing.
			service.deleteArtifact(handle);
		}
	}

	/**
	 * Shared by the server and Cloud tests. It creates a cycle from a summary plus the version
	 * option looked up by label.
	 */
	private static ArtifactHandle cycle(ArtifactService service, String name) {
		ArtifactWorkingCopy cycle = service.newArtifactWorkingCopy(Jira.scope(service, ZephyrHelper.TEST_CYCLE.getLabel()));
		cycle.setAttribute(ArtifactFields.SUMMARY, name);
		cycle.setAttribute(JiraFieldTemplates.VERSION, Jira.option(service, cycle, JiraFieldTemplates.VERSION, "-1"));
		return service.createArtifact(cycle.toDelta());
	}

	@Test
	public void createsRetrievesUpdatesAndDeletesZephyrCloudCycles() {
		try (Jira jira = new Jira()) {
			// The secret passed here matches the one zephyrCloud installs on the server.
			ArtifactService service = zephyrCloud(jira, "zephyr-secret");
			ArtifactHandle handle = cycle(service, "Nightly");
			ArtifactWorkingCopy rename = service.retrieveArtifact(handle).createWorkingCopy();
			assertEquals("Nightly", rename.getAttribute(ArtifactFields.SUMMARY));
			rename.setAttribute(ArtifactFields.SUMMARY, "Full regression");
			service.updateArtifact(rename.toDelta());
			assertEquals("Full regression", service.retrieveArtifact(handle).getAttribute(ArtifactFields.SUMMARY));
			service.deleteArtifact(handle);
			// Retrieving the deleted cycle must throw ArtifactNotFoundException.
			try {
				service.retrieveArtifact(handle);
				fail("deleted cycle was retrieved");
			} catch (ArtifactNotFoundException expected) {
				// gone
			}
			// with a wrong secret Zephyr Cloud refuses the signed requests, so it offers no cycles
			ArtifactService unsigned = zephyrCloud(jira, "guessed");
			ArtifactSchemaScope scope = unsigned.getArtifactSchemaScope();
			scope.setAttribute(ArtifactFields.PROJECT, Jira.option(unsigned, scope, ArtifactFields.PROJECT, "DEMO"));
			// zephyrCloud always installs the server with the same secret, so only this
			// repository's secret is wrong. The ids of the TYPE options offered must then leave
			// out the cycle type.
			assertFalse(OptionsTest.ids(unsigned, scope, scope.getSchema().getFieldChecked(ArtifactFields.TYPE))
					.contains(ZephyrHelper.TEST_CYCLE.getId()));
		} finally {
			// Clears the URL property set by zephyrCloud, even when an assertion fails.
			System.clearProperty(ZephyrCloudRestClient.ZEPHYR_CLOUD_URL_PROPERTY);
		}
	}

	@Test
	public void createsExecutesAndDeletesZephyrCloudExecutions() {
		try (Jira jira = new Jira()) {
			ArtifactService service = zephyrCloud(jira, "zephyr-secret");
			ArtifactWorkingCopy test = service.newArtifactWorkingCopy(Jira.scope(service, "Test"));
			test.setAttribute(ArtifactFields.SUMMARY, "sign-in works");
			ArtifactHandle testHandle = service.createArtifact(test.toDelta());
			ArtifactWorkingCopy execution = service.newArtifactWorkingCopy(Jira.scope(service, ZephyrHelper.TEST_EXECUTION.getLabel()));
			execution.setAttribute(ArtifactFields.PARENT_ARTIFACT, ArtifactLink.create(testHandle));
			execution.setAttribute(ZephyrFieldTemplates.CYCLE, ArtifactLink.create(cycle(service, "Nightly")));
			execution.setAttribute(JiraFieldTemplates.VERSION, Jira.option(service, execution, JiraFieldTemplates.VERSION, "-1"));
			ArtifactHandle handle = service.createArtifact(execution.toDelta());

			ArtifactWorkingCopy run = service.retrieveArtifact(handle).createWorkingCopy();
			// A new Cloud execution reports UNEXECUTED until its status is changed.
			assertEquals("UNEXECUTED", run.getAttribute(ZephyrFieldTemplates.TEST_EXECUTION_STATUS).getLabel());
			run.setAttribute(ZephyrFieldTemplates.TEST_EXECUTION_STATUS, Jira.option(service, run, ZephyrFieldTemplates.TEST_EXECUTION_STATUS, "PASS"));
			service.updateArtifact(run.toDelta());
			assertEquals("PASS", service.retrieveArtifact(handle).getAttribute(ZephyrFieldTemplates.TEST_EXECUTION_STATUS).getLabel());
			service.deleteArtifact(handle);
			// Retrieving the deleted execution must throw a ConnectorException.
			try {
				service.retrieveArtifact(handle);
				fail("deleted execution was retrieved");
			} catch (ConnectorException expected) {
				// gone
			}
		} finally {
			System.clearProperty(ZephyrCloudRestClient.ZEPHYR_CLOUD_URL_PROPERTY);
		}
	}

	/** Turns the server into Jira Cloud with Zephyr Cloud, signed in with the access key and the given secret. */
	private static ArtifactService zephyrCloud(Jira jira, String secret) {
		// Set before cloudService is called so the Zephyr Cloud client calls the server's Zephyr
		// Cloud URL.
		System.setProperty(ZephyrCloudRestClient.ZEPHYR_CLOUD_URL_PROPERTY, jira.server.getZephyrCloudUrl());
		// The server always receives the matching secret. Only the repository's secret varies with
		// the argument, which is how the wrong-secret case is produced.
		jira.server.installZephyrCloud("zak-1", "zephyr-secret");
		jira.server.addIssueType("Test");
		// The access key and the given secret become repository attributes of the Cloud service.
		return jira.cloudService(JiraRepositorySchema.ZEPHYR_ACCESS_KEY, "zak-1", JiraRepositorySchema.SHARED_SECRET, secret);
	}

	@Test
	public void createsRetrievesUpdatesAndDeletesZephyrCycles() {
		// Server-side cycle lifecycle: create with a version, rename through the summary, then
		// delete without checking for absence.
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
