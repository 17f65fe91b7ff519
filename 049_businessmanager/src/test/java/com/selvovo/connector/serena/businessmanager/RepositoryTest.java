/*
 * Checks password validation against the server started by Sbm, and checks that repository
 * metadata reports the server version as the bare number: the string set on the server has a word
 * before 11.7.1, and only 11.7.1 is expected.
 */
package com.selvovo.connector.serena.businessmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selvovo.artifacts.schema.RepositoryMetadataFields;
import com.selvovo.artifacts.types.RepositoryMetadata;
import com.selvovo.artifacts.validation.ValidationStatus;

import org.junit.Test;

public class RepositoryTest {

	@Test
	public void validatesRepositoryAndReadsMetadataAndVersion() {
		try (Sbm sbm = new Sbm()) {
			ValidationStatus status = sbm.connector.getRepositoryService(sbm.repository("ann", "secret")).validate();
			assertFalse(status.toString(), status.isError());
			// Same user with a wrong password, so validation must report an error.
			assertTrue(sbm.connector.getRepositoryService(sbm.repository("ann", "wrong")).validate().isError());

			// The version is set after validation, so only the metadata read below can see the new
			// value.
			sbm.server.setVersion("SBM 11.7.1");
			sbm.service().getArtifactSchemaScope(); // the artifact service reads the repository state
			RepositoryMetadata metadata = sbm.connector.getRepositoryService(sbm.repository("ann", "secret"))
					.retrieveRepositoryMetadata();
			assertEquals("11.7.1", metadata.getAttribute(RepositoryMetadataFields.VERSION));
		}
	}
}
