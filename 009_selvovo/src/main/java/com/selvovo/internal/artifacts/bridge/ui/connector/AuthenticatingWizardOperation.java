/*
 * Runs an artifact operation inside a wizard, validating the repository connection first and
 * turning failures into unchecked exceptions. run unwraps a ConnectorException carried as the
 * cause of a CoreException so callers can catch it directly. execute calls validate before the
 * superclass work, and validate either raises AuthenticationFailedException or posts the error
 * message to the wizard dialog.
 */
package com.selvovo.internal.artifacts.bridge.ui.connector;

import com.google.common.base.Throwables;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.exceptions.AuthenticationFailedException;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.internal.artifacts.bridge.connector.ArtifactOperation;
import com.selvovo.internal.artifacts.bridge.connector.BridgeRepositoryConnector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.mylyn.tasks.core.TaskRepository;

public abstract class AuthenticatingWizardOperation<T> extends ArtifactOperation<T> {

	private final IWizardContainer container;

	public AuthenticatingWizardOperation(BridgeRepositoryConnector connector, TaskRepository repository,
			IProgressMonitor progressMonitor, IWizardContainer container) {
		super(connector, repository, progressMonitor);
		this.container = container;
	}

	@Override
	public @NonNull
	T run() {
		try {
			return super.run();
		} catch (CoreException e) {
			// The connector's own exception is rethrown in place of a generic wrapper; anything
			// else is wrapped by Throwables.propagate.
			if (e.getCause() instanceof ConnectorException) {
				throw (ConnectorException) e.getCause();
			}
			throw Throwables.propagate(e);
		}
	}

	@Override
	protected @NonNull
	T execute(ArtifactRepository artifactRepository) {
		validate();
		return super.execute(artifactRepository);
	}

	void validate() {
		try {
			connector.validate(taskRepository, monitor);
		} catch (CoreException e) {
			// Login failures abort the operation; other validation errors are only reported, and
			// execution continues.
			if (isLoginError(e)) {
				throw new AuthenticationFailedException(e.getMessage(), e);
			}
			final String errorMessage = e.getMessage();
			if (container instanceof WizardDialog) {
				// setErrorMessage must run on the UI thread, and the shell may be disposed by the
				// time the runnable executes, hence the check inside.
				container.getShell().getDisplay().asyncExec(new Runnable() {
					public void run() {
						if (!container.getShell().isDisposed())
							((WizardDialog) container).setErrorMessage(errorMessage);
					}
				});
			}
		}
	}

	private boolean isLoginError(CoreException e) {
		if (e.getStatus().getCode() == 3) {
			return true;
		}

		return false;
	}

}
