/*
 * Checks that the connector signs in to the seeded server both with a password and with an API
 * key. Validation succeeds for good credentials and reports an error for bad ones, and a defect
 * created through each kind of sign-in is read back from the server by its ObjectID.
 */
package com.selvovo.connector.rally;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.validation.ValidationStatus;

import org.junit.Test;

public class RepositoryTest {

	@Test
	public void validatesRepositoryAndAuthenticates() {
		try (Rally rally = new Rally()) {
			ValidationStatus status = rally.connector.getRepositoryService(rally.repository("mona@example.com", "secret"))
					.validate();
			// status.toString() is the failure message, so a failed assertion shows why validation
			// failed.
			assertFalse(status.toString(), status.isError());
			assertTrue(rally.connector.getRepositoryService(rally.repository("mona@example.com", "wrong")).validate()
					.isError());
			// signed in with a password, a write carries the security token of /security/authorize
			ArtifactService service = rally.service();
			assertEquals("one", rally.server.get(Rally.oid(rally.create(service, "Defect", "one", rally.alpha)), "Name"));
		}
	}

	@Test
	public void authenticatesWithAnApiKey() {
		try (Rally rally = new Rally()) {
			// The key is issued for mona, the first user Rally creates.
			String key = rally.server.addApiKey(rally.mona);
			ValidationStatus status = rally.connector.getRepositoryService(rally.apiKeyRepository(key)).validate();
			assertFalse(status.toString(), status.isError());
			// The server never issued _unknown, so validation must report an error.
			assertTrue(rally.connector.getRepositoryService(rally.apiKeyRepository("_unknown")).validate().isError());

			// the key in the session header is enough for writes
			ArtifactService service = rally.connector.getArtifactService(rally.apiKeyRepository(key));
			ArtifactHandle handle = rally.create(service, "Defect", "by key", rally.alpha);
			assertEquals("by key", rally.server.get(Rally.oid(handle), "Name"));
		}
	}
}
