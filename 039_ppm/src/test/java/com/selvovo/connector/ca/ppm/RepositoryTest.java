/*
 * Checks the repository service. Validation succeeds with the seeded admin password and reports an
 * error with a wrong one, and the metadata carries the server's time zone.
 */
package com.selvovo.connector.ca.ppm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selvovo.artifacts.schema.RepositoryMetadataFields;
import com.selvovo.artifacts.types.RepositoryMetadata;
import com.selvovo.artifacts.validation.ValidationStatus;

import org.junit.Test;

public class RepositoryTest {

	@Test
	public void validatesSettingsByLoggingIn() {
		try (Ppm ppm = new Ppm()) {
			ValidationStatus status = ppm.connector.getRepositoryService(ppm.repository("admin", "secret")).validate();
			// status.toString() is the failure text, so an unexpected error shows its details.
			assertFalse(status.toString(), status.isError());
			// Only the password differs from the call above, so the error comes from the failed
			// login.
			assertTrue(ppm.connector.getRepositoryService(ppm.repository("admin", "wrong")).validate().isError());
		}
	}

	@Test
	public void readsServerTimezoneFromAboutPage() {
		try (Ppm ppm = new Ppm()) {
			ppm.server.setTimeZone("Europe/Berlin");
			RepositoryMetadata metadata = ppm.connector.getRepositoryService(ppm.repository("admin", "secret"))
					.retrieveRepositoryMetadata();
			// The expected value is the zone ID followed by its offset label, for example a zone
			// one hour ahead of UTC giving "UTC+1".
			assertEquals("Europe/Berlin UTC+1", metadata.getAttribute(
					metadata.getSchema().getFieldChecked(RepositoryMetadataFields.TIMEZONE)));
		}
	}
}
