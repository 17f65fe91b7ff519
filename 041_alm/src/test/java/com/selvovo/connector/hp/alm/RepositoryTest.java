/*
 * Validates repository logins against the test server with a password, with an API key, and with
 * an unsupported major version. It also reads the server version that is reported as repository
 * metadata.
 */
package com.selvovo.connector.hp.alm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selvovo.artifacts.schema.RepositoryMetadataFields;
import com.selvovo.artifacts.validation.ValidationStatus;

import org.junit.Test;

public class RepositoryTest {

	@Test
	public void validatesAndReadsMetadataAndServerVersion() {
		try (Alm alm = new Alm()) {
			// Sets the four version parts that the metadata assertion below depends on.
			alm.server.setSiteVersion("12", "5", "5", "300");
			ValidationStatus status = alm.connector.getRepositoryService(alm.repository("alice", "secret")).validate();
			assertFalse(status.toString(), status.isError());
			// The same user with a wrong password must fail validation.
			assertTrue(alm.connector.getRepositoryService(alm.repository("alice", "wrong")).validate().isError());
			assertEquals("12.55.300; site-version: 12.5.5.300", alm.connector
					.getRepositoryService(alm.repository("alice", "secret")).retrieveRepositoryMetadata().getAttribute(RepositoryMetadataFields.VERSION));
		}
	}

	@Test
	public void validationRefusesVersion11() {
		try (Alm alm = new Alm()) {
			// A major version of "11" with an empty last part must make validation report an
			// error.
			alm.server.setSiteVersion("11", "0", "0", "");
			assertTrue(alm.connector.getRepositoryService(alm.repository("alice", "secret")).validate().isError());
		}
	}

	@Test
	public void logsInWithAnApiKey() {
		try (Alm alm = new Alm()) {
			// Registers a client id and key for a user. The right key then passes validation and a
			// different key fails.
			alm.server.addApiKey("client-1", "s3cret", "bob");
			ValidationStatus status = alm.connector.getRepositoryService(alm.apiKeyRepository("client-1", "s3cret"))
					.validate();
			assertFalse(status.toString(), status.isError());
			assertTrue(alm.connector.getRepositoryService(alm.apiKeyRepository("client-1", "nope")).validate().isError());
		}
	}
}
