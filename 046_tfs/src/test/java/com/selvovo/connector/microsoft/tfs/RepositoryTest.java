/*
 * Tests the connector's requirement checks, token validation and repository metadata, and an
 * on-premises server at API version 4.0. Two tests change a system property and restore it to a
 * fixed value in a finally block. A failing assertion therefore does not carry the change into
 * later tests. Every test uses fresh Tfs fixtures closed by try-with-resources.
 */
package com.selvovo.connector.microsoft.tfs;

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
	public void validatesConnectorRequirements() {
		try (Tfs tfs = new Tfs()) {
			// REST only: nothing is required
			assertTrue(tfs.connector.getUnsatisfiedRequirements().isEmpty());
			// With the property cleared, the assertion below expects two unsatisfied requirements.
			// The finally block sets the property back to "true".
			System.clearProperty(TfsSdkAvailability.TEE_NOT_REQUIRED_SYSTEM_PROPERTY);
			try {
				// with the SDK asked for, its stand-in classes carry no version file: the SDK zip and the
				// command-line client are required
				assertEquals(2, tfs.connector.getUnsatisfiedRequirements().size());
			} finally {
				System.setProperty(TfsSdkAvailability.TEE_NOT_REQUIRED_SYSTEM_PROPERTY, "true");
			}
		}
	}

	@Test
	public void authenticatesWithTokenValidatesAndReadsStateAndMetadata() {
		try (Tfs tfs = new Tfs()) {
			RepositoryService service = tfs.connector.getRepositoryService(tfs.repository(Tfs.TOKEN));
			ValidationStatus status = service.validate();
			assertFalse(status.toString(), status.isError());
			RepositoryMetadata metadata = service.retrieveRepositoryMetadata();
			// The stub reports its version as "On Demand" in the repository metadata.
			assertEquals("On Demand", metadata.getAttribute(RepositoryMetadataFields.VERSION));

			// A repository built with the token "wrong" must fail validation. The fixture must
			// still leave no request unanswered.
			assertTrue(tfs.connector.getRepositoryService(tfs.repository("wrong")).validate().isError());
			assertTrue(tfs.server.unanswered.toString(), tfs.server.unanswered.isEmpty());
		}
	}

	@Test
	public void onPremisesServerBelowApiVersion41NeedsTheSdkThatRestOnlyModeLeavesOut() {
		System.clearProperty(TfsRepositoryLocationParser.ON_DEMAND_HOST_PROPERTY);
		// Runs two fixtures at once, one at the current API version and one reporting "4.0". Both
		// are closed when the block ends.
		try (Tfs current = new Tfs(); Tfs old = new Tfs("4.0")) {
			// a server with REST 4.1 whose collections can be listed is served REST-only
			assertFalse(current.connector.getRepositoryService(current.repository(Tfs.TOKEN)).validate().isError());
			ValidationStatus status = old.connector.getRepositoryService(old.repository(Tfs.TOKEN)).validate();
			assertTrue(status.toString(), status.isError());
			// The error text must name the unavailable (TEE) SDK as the reason.
			assertTrue(status.toString(), status.toString().contains("(TEE) SDK is unavailable"));
		} finally {
			System.setProperty(TfsRepositoryLocationParser.ON_DEMAND_HOST_PROPERTY, "127.0.0.1");
		}
	}
}
