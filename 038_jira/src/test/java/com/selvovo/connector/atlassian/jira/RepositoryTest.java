/*
 * Validates a repository signed in as alice and reads the server version from its metadata. It
 * also checks that a wrong password makes validation report an error.
 */
package com.selvovo.connector.atlassian.jira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selvovo.artifacts.RepositoryService;
import com.selvovo.artifacts.schema.RepositoryMetadataFields;
import com.selvovo.artifacts.types.RepositoryMetadata;
import com.selvovo.artifacts.validation.ValidationStatus;

import org.junit.Test;

public class RepositoryTest {

	@Test
	public void validatesRepositoryAndReadsMetadataAndState() {
		try (Jira jira = new Jira()) {
			RepositoryService service = jira.connector.getRepositoryService(jira.repository("alice", "secret"));
			ValidationStatus status = service.validate();
			// The status text is the assertion message, so a failure shows why validation failed.
			assertFalse(status.toString(), status.isError());
			RepositoryMetadata metadata = service.retrieveRepositoryMetadata();
			assertEquals("8.20.10", metadata.getAttribute(RepositoryMetadataFields.VERSION));
			assertTrue(jira.connector.getRepositoryService(jira.repository("alice", "wrong")).validate().isError());
		}
	}
}
