/*
 * Runs under PlatformRunner to check that the connector works when it is loaded inside the
 * platform. Token validation must report no error, and an issue created with basic sign-in must
 * come back with its title as the summary.
 */
package com.selvovo.connector.github.issues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.harness.PlatformRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The connector inside the running platform, as the bridge gets it: from the registry, through its bundle. */
@RunWith(PlatformRunner.class)
public class GithubInPlatformTest {

	@Test
	public void registryFindsConnectorInPlatformAndCreatesIssues() {
		try (Github github = new Github(100)) {
			assertFalse(github.connector.getRepositoryService(github.tokenRepository(Github.TOKEN)).validate().isError());
			ArtifactService service = github.service();
			ArtifactWorkingCopy issue = service.newArtifactWorkingCopy(Github.scope(service, Github.issue()));
			// The title is set through GithubFields.TITLE and read back through
			// ArtifactFields.SUMMARY, so the test expects both to carry the same value.
			issue.setAttribute(GithubFields.TITLE, "in the platform");
			assertEquals("in the platform",
					service.retrieveArtifact(service.createArtifact(issue.toDelta())).getAttribute(ArtifactFields.SUMMARY));
		}
	}
}
