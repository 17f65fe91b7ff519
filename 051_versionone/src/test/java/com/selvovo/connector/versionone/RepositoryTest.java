/*
 * Checks the repository service against the fixture server: validation with correct, wrong and
 * missing passwords, the server version read as metadata, and the logged-in user reported in the
 * repository state after authentication.
 */
package com.selvovo.connector.versionone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selvovo.artifacts.schema.RepositoryMetadataFields;
import com.selvovo.artifacts.validation.ValidationStatus;
import com.selvovo.connector.versionone.repository.VersionOneRetrieveRepositoryStateOperation;
import com.selvovo.internal.artifacts.spi.DefaultArtifactService;

import org.junit.Test;

public class RepositoryTest {

	@Test
	public void validatesRepositoryReadsMetadataAuthenticatesAndReadsState() {
		try (VersionOne v1 = new VersionOne()) {
			// The status text is the assertion message, so a failed validation shows why.
			ValidationStatus status = v1.connector.getRepositoryService(v1.repository("mona", "secret")).validate();
			assertFalse(status.toString(), status.isError());
			assertTrue(v1.connector.getRepositoryService(v1.repository("mona", "wrong")).validate().isError());
			// no password and no access token is refused before any request
			assertTrue(v1.connector.getRepositoryService(v1.repository("mona", null)).validate().isError());

			// The expected version is the one the fixture passes to the server's constructor.
			assertEquals("19.0.3.29", v1.connector.getRepositoryService(v1.repository("mona", "secret"))
					.retrieveRepositoryMetadata().getAttribute(RepositoryMetadataFields.VERSION));

			// The service is cast to `DefaultArtifactService` so the test can authenticate first
			// and then read the repository state.
			DefaultArtifactService service = (DefaultArtifactService) v1.service();
			service.authenticate();
			// The logged-in user is the member's full reference, with its type prefix, not just
			// the numeric id.
			assertEquals(v1.mona,
					service.retrieveRepositoryState().get(VersionOneRetrieveRepositoryStateOperation.LOGGED_IN_USER));
		}
	}
}
