/*
 * Checks repository validation and configuration refresh on the bridge connector. A repository
 * with a user name validates, while one with an empty user name fails with a CoreException
 * carrying a fixed message. Updating the configuration leaves a configuration date on the
 * repository.
 */
package com.selvovo.internal.artifacts.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.selvovo.internal.artifacts.bridge.connector.BridgeRepositoryConnector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.junit.Test;

public class BridgeRepositoryTest {

	/** Job: validate a repository and update its configuration (with the list-option cache warmer). */
	@Test
	public void validateRepositoryAndUpdateConfiguration() throws Exception {
		BridgeRepositoryConnector connector = BridgeFixture.connector();
		TaskRepository repository = BridgeFixture.repository("tester");
		connector.validate(repository, new NullProgressMonitor());
		try {
			// The empty user name is the only difference from the valid repository, so the failure
			// is due to it.
			connector.validate(BridgeFixture.repository(""), new NullProgressMonitor());
			fail("a repository without a user name is not valid");
		} catch (CoreException e) {
			assertEquals("A user name is required", e.getStatus().getMessage());
		}

		connector.updateRepositoryConfiguration(repository, new NullProgressMonitor());
		assertNotNull(repository.getConfigurationDate());
	}
}
