/*
 * Checks that, inside a running platform, RepositoryUtils reaches this bundle's Bugzilla adapters
 * through their registration and not through a directly made factory.
 */
package com.selvovo.internal.mozilla.bugzilla.adapter;

import static org.junit.Assert.assertTrue;

import com.selvovo.commons.tasks.core.RepositoryUtils;
import com.selvovo.harness.PlatformRunner;

import org.eclipse.mylyn.internal.bugzilla.core.BugzillaRepositoryConnector;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(PlatformRunner.class)
public class BugzillaAdapterRegistrationTest {

	@Test
	public void platformFindsTheBugzillaAdapters() {
		BugzillaRepositoryConnector connector = new BugzillaRepositoryConnector();
		// Each lookup has to give the Bugzilla class itself, so finding nothing or a generic
		// adapter fails the test.
		assertTrue(RepositoryUtils.loadAuthenticationAdapter(connector) instanceof BugzillaAuthenticationService);
		assertTrue(RepositoryUtils.loadRepositoryConnectorAdapter(connector) instanceof BugzillaRepositoryConnectorAdapter);
	}
}
