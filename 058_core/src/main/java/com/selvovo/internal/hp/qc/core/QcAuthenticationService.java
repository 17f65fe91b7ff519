/*
 * Checks QC credentials by building a throwaway client with an empty repository configuration and
 * asking it to validate. Failures are always logged. Codes 1, 3 and 4 turn into a false result,
 * and other failures propagate. Only repository and HTTP authentication draw on the user's stored
 * credentials.
 */
package com.selvovo.internal.hp.qc.core;

import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.commons.tasks.core.TaskRepositoryAuthenticationService;
import com.selvovo.internal.hp.qc.core.client.DelegatingQCClient;
import com.selvovo.internal.hp.qc.core.client.IQCClient;
import com.selvovo.internal.hp.qc.core.config.QCRepositoryConfiguration;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.commons.net.AbstractWebLocation;
import org.eclipse.mylyn.commons.net.AuthenticationType;
import org.eclipse.mylyn.tasks.core.TaskRepository;

class QcAuthenticationService extends TaskRepositoryAuthenticationService {
	protected boolean validateCredentials(TaskRepository repository, AbstractWebLocation webLocation)
			throws CoreException {
		// New client and configuration per check, so nothing is shared with the connector's
		// clients. Progress is discarded.
		IQCClient client = new DelegatingQCClient(repository, webLocation, new QCRepositoryConfiguration());
		try {
			return client.validate(new NullProgressMonitor());
		} catch (CoreException e) {
			// Logged with code 250 before deciding between false and rethrow.
			TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core", 250, //$NON-NLS-1$
					Messages.QcAuthenticationService_QC_login_failed, e));
			// these status codes mean the credentials were rejected, so report
			// them as invalid instead of throwing
			if (e.getStatus().getCode() == 1 || e.getStatus().getCode() == 4
					|| e.getStatus().getCode() == 3) {
				return false;
			}
			// Any other code, such as a connection failure, reaches the caller as the original
			// exception.
			throw e;
		}
	}

	@Override
	protected boolean useUserCredentials(AuthenticationType type) {
		// Every other authentication type, for example proxy, returns false.
		if (type == AuthenticationType.REPOSITORY || type == AuthenticationType.HTTP) {
			return true;
		}
		return false;
	}

}
