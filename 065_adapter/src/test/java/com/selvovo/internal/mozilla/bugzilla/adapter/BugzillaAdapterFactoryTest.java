/*
 * Checks the two adapters that BugzillaAdapterFactory hands out for a Mylyn Bugzilla connector,
 * each test working against a fresh BugzillaStandIn with one user. The authentication service
 * checks a user name and password against the repository, and the connector adapter lists Bugzilla
 * products as projects.
 */
package com.selvovo.internal.mozilla.bugzilla.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selvovo.commons.tasks.core.RepositoryConnectorAdapter;
import com.selvovo.commons.tasks.core.TaskRepositoryAuthenticationService;
import com.selvovo.stubs.bugzilla.BugzillaStandIn;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.mylyn.commons.net.AuthenticationCredentials;
import org.eclipse.mylyn.commons.net.AuthenticationType;
import org.eclipse.mylyn.internal.bugzilla.core.BugzillaRepositoryConnector;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class BugzillaAdapterFactoryTest {

	/**
	 * Made anew before each test and closed after it, so users and products never carry over
	 * between tests.
	 */
	private BugzillaStandIn bugzilla;

	private final BugzillaAdapterFactory factory = new BugzillaAdapterFactory();

	private final BugzillaRepositoryConnector connector = new BugzillaRepositoryConnector();

	private TaskRepository repository;

	@Before
	public void setUp() throws Exception {
		bugzilla = new BugzillaStandIn();
		bugzilla.addUser("alice@localhost", "secret");
		// The repository has no credentials here, so each test decides for itself how its user
		// logs in.
		repository = new TaskRepository("bugzilla", bugzilla.getUrl());
	}

	@After
	public void tearDown() {
		bugzilla.close();
	}

	@Test
	public void validateBugzillaCredentials() throws Exception {
		// The credentials are passed straight to authenticate, so the repository's own credentials
		// play no part in this test.
		TaskRepositoryAuthenticationService service = (TaskRepositoryAuthenticationService) factory.getAdapter(
				connector, TaskRepositoryAuthenticationService.class);

		assertTrue(service.authenticate(repository, "alice@localhost", "secret"));
		assertFalse(service.authenticate(repository, "alice@localhost", "wrong"));
		assertFalse(service.authenticate(repository, "bob@localhost", "secret"));
		// The factory only adapts connectors: for any other object it answers null instead of a
		// service.
		assertNull(factory.getAdapter(new Object(), TaskRepositoryAuthenticationService.class));
	}

	@Test
	public void listProductsAsProjects() throws Exception {
		bugzilla.addProduct("Backend", "Core", "Web UI");
		bugzilla.addProduct("Docs", "Manual");
		// Listing products needs a logged-in user, so the credentials are stored on the repository
		// itself.
		repository.setCredentials(AuthenticationType.REPOSITORY, new AuthenticationCredentials("alice@localhost",
				"secret"), false);
		RepositoryConnectorAdapter adapter = (RepositoryConnectorAdapter) factory.getAdapter(connector,
				RepositoryConnectorAdapter.class);

		assertTrue(adapter.hasProjects());
		Map<String, String> expected = new HashMap<String, String>();
		expected.put("Backend", "Backend");
		expected.put("Docs", "Docs");
		// Each product name maps to itself, so "Backend" is both the key and the value; the
		// components (Core, Web UI, Manual) do not appear as projects.
		assertEquals(expected, adapter.getProjects(repository, new NullProgressMonitor()));
	}
}
