/*
 * Checks repository validation and metadata against the local server. It covers token sign-in, a
 * wrong token, basic sign-in as the second user, and the hosted mode that a system property
 * switches on.
 */
package com.selvovo.connector.github.issues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selvovo.artifacts.RepositoryService;
import com.selvovo.artifacts.schema.RepositoryMetadataFields;
import com.selvovo.artifacts.types.RepositoryMetadata;
import com.selvovo.artifacts.validation.ValidationStatus;
import com.selvovo.connector.github.issues.repository.GithubLocationUriParser;

import org.junit.Test;

public class RepositoryTest {

	@Test
	public void validatesRepositoryReadsMetadataAndStateAndAuthenticatesWithToken() {
		try (Github github = new Github(100)) {
			RepositoryService service = github.connector.getRepositoryService(github.tokenRepository(Github.TOKEN));
			ValidationStatus status = service.validate();
			assertFalse(status.toString(), status.isError());
			RepositoryMetadata metadata = service.retrieveRepositoryMetadata();
			// the version comes from the state the connector read from /meta
			assertEquals("3.4.1", metadata.getAttribute(RepositoryMetadataFields.VERSION));
			assertEquals(Long.valueOf(5000), metadata.getAttribute(RepositoryMetadataFields.API_RATE_LIMIT));

			// Only the token differs from the case above, and validation must now report an error.
			assertTrue(github.connector.getRepositoryService(github.tokenRepository("wrong")).validate().isError());
			assertFalse(github.connector.getRepositoryService(github.basicRepository("hubot", "beep")).validate()
					.isError());
		}
	}

	@Test
	public void hostedServiceIsReachedWithoutTheEnterprisePathAndReportsNoVersion() {
		// The property is JVM-wide, so it is set before the fixture is built and cleared in
		// finally, and other tests do not run in hosted mode.
		System.setProperty(GithubLocationUriParser.ON_DEMAND_HOST_PROPERTY, "127.0.0.1");
		try (Github github = new Github(100)) {
			RepositoryService service = github.connector.getRepositoryService(github.tokenRepository(Github.TOKEN));
			assertFalse(service.validate().isError());
			// In hosted mode the metadata reports the fixed text OnDemand instead of the server's
			// version.
			assertEquals("OnDemand", service.retrieveRepositoryMetadata().getAttribute(RepositoryMetadataFields.VERSION));
		} finally {
			System.clearProperty(GithubLocationUriParser.ON_DEMAND_HOST_PROPERTY);
		}
	}
}
