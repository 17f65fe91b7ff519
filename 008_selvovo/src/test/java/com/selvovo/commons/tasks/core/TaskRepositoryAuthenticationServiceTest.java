/*
 * Checks that TaskRepositoryAuthenticationService tries credentials on a copy of the repository.
 * An anonymous subclass overrides validateCredentials so that it accepts only one user and
 * password, and records the repository it was given so the test can inspect it.
 */
package com.selvovo.commons.tasks.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.eclipse.mylyn.commons.net.AbstractWebLocation;
import org.eclipse.mylyn.commons.net.AuthenticationCredentials;
import org.eclipse.mylyn.commons.net.AuthenticationType;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.junit.Test;

public class TaskRepositoryAuthenticationServiceTest {

	@Test
	public void checkRepositoryCredentials() throws Exception {
		TaskRepository repository = new TaskRepository("kind", "http://localhost/repo");
		repository.setProperty("custom", "value");
		// A one-element array lets the anonymous subclass hand back the copy, since a captured
		// local cannot be reassigned.
		final TaskRepository[] checked = new TaskRepository[1];
		TaskRepositoryAuthenticationService service = new TaskRepositoryAuthenticationService() {
			@Override
			protected boolean validateCredentials(TaskRepository copy, AbstractWebLocation location) {
				checked[0] = copy;
				AuthenticationCredentials credentials = location.getCredentials(AuthenticationType.REPOSITORY);
				// The user name and password passed to authenticate reach the check as the
				// location's REPOSITORY credentials.
				return "alice".equals(credentials.getUserName()) && "secret".equals(credentials.getPassword());
			}
		};

		assertTrue(service.authenticate(repository, "alice", "secret"));
		assertFalse(service.authenticate(repository, "alice", "wrong"));
		// the check works on a copy: the caller's repository keeps no credentials
		assertNull(repository.getCredentials(AuthenticationType.REPOSITORY));
		// The copy keeps the caller's custom property but carries no HTTP credentials.
		assertEquals("value", checked[0].getProperty("custom"));
		assertNull(checked[0].getCredentials(AuthenticationType.HTTP));
	}
}
