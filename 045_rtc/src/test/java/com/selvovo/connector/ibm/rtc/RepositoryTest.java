/*
 * Checks the connector's repository service against a new server for each test. Validation must
 * pass with the right password and fail with a wrong one, both with the plain login and with the
 * OAuth redirect switched on. The repository metadata must report the version string the server
 * was built with.
 */
package com.selvovo.connector.ibm.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selvovo.artifacts.schema.RepositoryMetadataFields;
import com.selvovo.artifacts.validation.ValidationStatus;

import org.junit.Test;

public class RepositoryTest {

	@Test
	public void logsInAndValidates() {
		try (Rtc rtc = new Rtc("7.0.2")) {
			ValidationStatus status = rtc.connector.getRepositoryService(rtc.repository("mona", "secret")).validate();
			assertFalse(status.toString(), status.isError());
			assertTrue(rtc.connector.getRepositoryService(rtc.repository("mona", "wrong")).validate().isError());
		}
	}

	@Test
	public void logsInThroughTheJtsOAuthRedirect() {
		try (Rtc rtc = new Rtc("7.0.2")) {
			// The server is switched to OAuth before the first request, so the same two validate
			// calls below must get through the redirect login.
			rtc.server.setOAuth(true);
			ValidationStatus status = rtc.connector.getRepositoryService(rtc.repository("mona", "secret")).validate();
			assertFalse(status.toString(), status.isError());
			assertTrue(rtc.connector.getRepositoryService(rtc.repository("mona", "wrong")).validate().isError());
		}
	}

	@Test
	public void readsRepositoryStateAndMetadata() {
		try (Rtc rtc = new Rtc("6.0.6.1")) {
			assertEquals("6.0.6.1", rtc.connector.getRepositoryService(rtc.repository("mona", "secret"))
					.retrieveRepositoryMetadata().getAttribute(RepositoryMetadataFields.VERSION));
		}
	}
}
