/*
 * Validates Bugzilla credentials by building a BugzillaClient from the given location, repository
 * and the connector supplied at construction, then asking it to validate the login.
 */
package com.selvovo.internal.mozilla.bugzilla.adapter;

import com.selvovo.commons.tasks.core.TaskRepositoryAuthenticationService;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.mylyn.commons.net.AbstractWebLocation;
import org.eclipse.mylyn.internal.bugzilla.core.BugzillaClient;
import org.eclipse.mylyn.internal.bugzilla.core.BugzillaRepositoryConnector;
import org.eclipse.mylyn.tasks.core.TaskRepository;

public class BugzillaAuthenticationService extends TaskRepositoryAuthenticationService {
	private static final Logger logger = Logger.getLogger(BugzillaAuthenticationService.class);
	private final BugzillaRepositoryConnector connector;

	public BugzillaAuthenticationService(BugzillaRepositoryConnector connector) {
		this.connector = connector;
	}

	@Override
	protected boolean validateCredentials(TaskRepository taskRepository, AbstractWebLocation webLocation)
			throws CoreException {

		// Every Throwable from building or validating the client is caught, including
		// CoreException. It is logged at debug level and turned into false, so this method never
		// actually throws.
		try {

			BugzillaClient client = new BugzillaClient(webLocation, taskRepository, connector);

			// The client is validated without progress reporting, since this method receives no
			// monitor.
			client.validate(new NullProgressMonitor());
			return true;
		} catch (Throwable t) {
			logger.debug("Login failed", t);
			return false;
		}
	}

}
