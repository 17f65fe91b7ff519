/*
 * Checks that the connector works when the test runs inside the platform under PlatformRunner. It
 * validates a repository signed in as alice, then creates and reads back an issue through the
 * create helper of LinksAndAttachmentsTest.
 */
package com.selvovo.connector.atlassian.jira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.harness.PlatformRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The connector inside the running platform, as the bridge gets it: from the registry, through its bundle. */
@RunWith(PlatformRunner.class)
public class JiraInPlatformTest {

	@Test
	public void registryFindsConnectorInPlatformAndCreatesIssues() {
		try (Jira jira = new Jira()) {
			// The repository is validated first, with the same credentials the service below signs
			// in with.
			assertFalse(jira.connector.getRepositoryService(jira.repository("alice", "secret")).validate().isError());
			ArtifactService service = jira.service();
			assertEquals("in the platform", service.retrieveArtifact(LinksAndAttachmentsTest.create(service, "in the platform"))
					.getAttribute(ArtifactFields.SUMMARY));
		}
	}
}
