/*
 * Runs under PlatformRunner and checks that the connector built by Tfs from the registry validates
 * its token repository without error, then creates a Bug whose summary reads back unchanged.
 */
package com.selvovo.connector.microsoft.tfs;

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
public class TfsInPlatformTest {

	@Test
	public void registryFindsConnectorInPlatformAndCreatesWorkItems() {
		try (Tfs tfs = new Tfs()) {
			// The repository is validated through the repository service before the artifact
			// service is used.
			assertFalse(tfs.connector.getRepositoryService(tfs.repository(Tfs.TOKEN)).validate().isError());
			ArtifactService service = tfs.service();
			ArtifactWorkingCopy bug = service.newArtifactWorkingCopy(Tfs.scope(service, "Bug"));
			bug.setAttribute(ArtifactFields.SUMMARY, "in the platform");
			assertEquals("in the platform",
					service.retrieveArtifact(service.createArtifact(bug.toDelta())).getAttribute(ArtifactFields.SUMMARY));
		}
	}
}
