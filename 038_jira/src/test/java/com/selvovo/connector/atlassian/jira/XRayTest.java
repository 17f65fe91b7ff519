/*
 * Covers Xray artifacts in the Jira connector. These are test folders that nest and are offered as
 * parent containers, test runs that link a test to an execution and carry their own status, and
 * Xray Cloud test sets whose list of tests can grow and shrink. Each test installs the matching
 * Xray variant on the server before creating the service, then uses the folder, issue and issueIds
 * helpers. The Cloud test points the client at the server through a system property, which its
 * finally block clears so it does not leak into later tests.
 */
package com.selvovo.connector.atlassian.jira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;
import com.selvovo.connector.atlassian.jira.schema.JiraRepositorySchema;
import com.selvovo.connector.atlassian.jira.schema.JiraXRayFieldTemplates;
import com.selvovo.connector.atlassian.jira.schema.JiraXRayFolderSchema;
import com.selvovo.connector.atlassian.jira.xray.XRayCloudFieldTemplates;
import com.selvovo.connector.atlassian.jira.xray.XRayCloudRestClient;
import com.selvovo.connector.atlassian.jira.xray.XRayTypesHelper;

import java.util.List;

import org.junit.Test;

public class XRayTest {

	@Test
	public void createsRetrievesUpdatesAndDeletesXRayFoldersAndListsThemAsContainers() {
		try (Jira jira = new Jira()) {
			// Xray is installed before the service is created.
			jira.server.installXray();
			ArtifactService service = jira.service();
			// A null parent makes Smoke a root folder.
			ArtifactHandle smoke = folder(service, "Smoke", null);
			ArtifactWorkingCopy child = service.newArtifactWorkingCopy(Jira.scope(service, JiraXRayFolderSchema.X_RAY_FOLDER_TYPE.getLabel()));
			// A fresh working copy is made only to get a schema that holds the parent-folder
			// field. listContainers offers the existing folders for that field, and with only
			// Smoke created it returns one entry whose summary is the path "/Smoke".
			List<ContainerLink> roots = service.listContainers(child, child.getSchema().getFieldChecked(JiraFieldTemplates.X_RAY_PARENT_FOLDER));
			assertEquals(List.of("/Smoke"), roots.stream().map(ContainerLink::getSummary).collect(java.util.stream.Collectors.toList()));
			// The ContainerLink returned by listContainers is passed as the parent, so Login is
			// created under Smoke.
			ArtifactHandle login = folder(service, "Login", roots.get(0));

			ArtifactWorkingCopy rename = service.retrieveArtifact(login).createWorkingCopy();
			// The parent is read back as a ContainerLink whose summary is the folder path.
			assertEquals("/Smoke", rename.getAttribute(JiraFieldTemplates.X_RAY_PARENT_FOLDER).getSummary());
			rename.setAttribute(JiraXRayFolderSchema.NAME, "Sign-in");
			service.updateArtifact(rename.toDelta());
			assertEquals("Sign-in", service.retrieveArtifact(login).getAttribute(ArtifactFields.SUMMARY));
			// deleting a folder deletes its sub-folders
			service.deleteArtifact(smoke);
			// Retrieving the child of the deleted folder must throw a ConnectorException.
			// Returning normally reaches fail.
			try {
				service.retrieveArtifact(login);
				fail("a folder of a deleted folder was retrieved");
			} catch (ConnectorException expected) {
				// gone
			}
		}
	}

	@Test
	public void createsRetrievesUpdatesAndDeletesXRayTestRuns() {
		try (Jira jira = new Jira()) {
			jira.server.installXray();
			ArtifactService service = jira.service();
			ArtifactHandle test = LinksAndAttachmentsTest.create(service, "sign-in works");
			ArtifactHandle execution = LinksAndAttachmentsTest.create(service, "nightly run");
			// The run is tied to the test issue and the execution issue through two link fields
			// before it is created.
			ArtifactWorkingCopy run = service.newArtifactWorkingCopy(Jira.scope(service, XRayTypesHelper.XRAY_TEST_RUN.getLabel()));
			run.setAttribute(JiraXRayFieldTemplates.TEST_RUN_TEST_KEY, ArtifactLink.create(test));
			run.setAttribute(JiraXRayFieldTemplates.TEST_RUN_TEST_EXECUTION_KEY, ArtifactLink.create(execution));
			ArtifactHandle handle = service.createArtifact(run.toDelta());

			ArtifactWorkingCopy result = service.retrieveArtifact(handle).createWorkingCopy();
			assertEquals("TODO", result.getAttribute(ArtifactFields.STATUS).getId());
			result.setAttribute(JiraXRayFieldTemplates.XRAY_TEST_RUN_STATUS,
					Jira.option(service, result, JiraXRayFieldTemplates.XRAY_TEST_RUN_STATUS, "PASS"));
			service.updateArtifact(result.toDelta());
			Artifact passed = service.retrieveArtifact(handle);
			assertEquals("PASS", passed.getAttribute(ArtifactFields.STATUS).getId());
			service.deleteArtifact(handle);
			// The run count is read on the server directly, so the delete must have reached it.
			assertEquals(0, jira.server.getTestRunCount());
		}
	}

	@Test
	public void addsAndRemovesTheTestsOfXRayCloudTestSets() {
		try (Jira jira = new Jira()) {
			// Set before the service is created so the Xray Cloud client calls the server's Xray
			// Cloud URL.
			System.setProperty(XRayCloudRestClient.XRAY_CLOUD_URL_PROPERTY, jira.server.getXrayCloudUrl());
			jira.server.installXrayCloud("xc-1", "xray-secret");
			// The client id and secret are repository attributes and match the pair installed on
			// the server just above.
			ArtifactService service = jira.cloudService(JiraRepositorySchema.XRAY_CLOUD_CLIENT_ID, "xc-1",
					JiraRepositorySchema.XRAY_CLOUD_CLIENT_SECRET, "xray-secret");
			ArtifactHandle signIn = issue(service, "Test", "sign-in works");
			ArtifactHandle signOut = issue(service, "Test", "sign-out works");
			ArtifactHandle smoke = issue(service, "Test Set", "smoke");
			ArtifactWorkingCopy fill = service.retrieveArtifact(smoke).createWorkingCopy();
			// The same Field object is reused for every read and write of the set's tests below.
			Field<List<ArtifactLink>> tests = fill.getSchema().getFieldChecked(XRayCloudFieldTemplates.TESTS_ASSOCIATED_WITH_TEST_SET);
			fill.setAttribute(tests, List.of(ArtifactLink.create(signIn), ArtifactLink.create(signOut)));
			// After the update, the set holds both tests, in the order given.
			service.updateArtifact(fill.toDelta());
			ArtifactWorkingCopy trim = service.retrieveArtifact(smoke).createWorkingCopy();
			assertEquals(List.of("10000", "10001"), issueIds(trim.getAttribute(tests)));
			// Setting a shorter list drops the test that is missing from it. Only signOut's id
			// remains afterwards.
			trim.setAttribute(tests, List.of(ArtifactLink.create(signOut)));
			service.updateArtifact(trim.toDelta());
			assertEquals(List.of("10001"), issueIds(service.retrieveArtifact(smoke).getAttribute(tests)));
		} finally {
			// Runs even when an assertion fails, so the URL property never outlives this test.
			System.clearProperty(XRayCloudRestClient.XRAY_CLOUD_URL_PROPERTY);
		}
	}

	/**
	 * Creates an issue of the given type label with only a summary set.
	 */
	private static ArtifactHandle issue(ArtifactService service, String type, String summary) {
		ArtifactWorkingCopy copy = service.newArtifactWorkingCopy(Jira.scope(service, type));
		copy.setAttribute(ArtifactFields.SUMMARY, summary);
		return service.createArtifact(copy.toDelta());
	}

	/**
	 * Maps each link to its target's issue id, keeping the order of the list.
	 */
	private static List<String> issueIds(List<ArtifactLink> links) {
		return links.stream().map(link -> link.getTarget().getAttribute(JiraFieldTemplates.ISSUE_ID))
				.collect(java.util.stream.Collectors.toList());
	}

	/**
	 * parent may be null, which creates a root folder.
	 */
	private static ArtifactHandle folder(ArtifactService service, String name, ContainerLink parent) {
		ArtifactWorkingCopy folder = service.newArtifactWorkingCopy(Jira.scope(service, JiraXRayFolderSchema.X_RAY_FOLDER_TYPE.getLabel()));
		folder.setAttribute(JiraXRayFolderSchema.NAME, name);
		folder.setAttribute(JiraFieldTemplates.X_RAY_PARENT_FOLDER, parent);
		return service.createArtifact(folder.toDelta());
	}
}
