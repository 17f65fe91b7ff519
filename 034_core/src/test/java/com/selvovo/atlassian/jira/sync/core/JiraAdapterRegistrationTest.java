/*
 * Checks, under the platform runner, that a fresh Jira repository connector resolves to the
 * Jira-specific authentication service and repository connector adapter.
 */
package com.selvovo.atlassian.jira.sync.core;

import static org.junit.Assert.assertTrue;

import com.atlassian.connector.eclipse.internal.jira.core.JiraRepositoryConnector;
import com.selvovo.commons.tasks.core.RepositoryUtils;
import com.selvovo.harness.PlatformRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(PlatformRunner.class)
public class JiraAdapterRegistrationTest {

	/** Job: the program finds the adapters of the Jira connector through this plug-in's plugin.xml. */
	@Test
	public void platformFindsTheJiraAdapters() {
		JiraRepositoryConnector connector = new JiraRepositoryConnector();
		// instanceof is false for null, so a lookup that finds no adapter fails this assertion
		// too.
		assertTrue(RepositoryUtils.loadAuthenticationAdapter(connector) instanceof JiraAuthenticationService);
		assertTrue(RepositoryUtils.loadRepositoryConnectorAdapter(connector) instanceof JiraRepositoryConnectorAdapter);
	}
}
