/*
 * Runs a repository operation in a retry loop that asks the user for credentials when an attempt
 * fails for want of them. run() rebuilds the artifact repository from the task repository on every
 * pass, so credentials entered during a prompt are seen by the next call to execute. An
 * authentication failure, or an IllegalArgumentException while a required username or password is
 * blank, leads to a prompt and another pass. Other connector errors become CoreExceptions. The
 * loop ends only when execute returns or something is thrown, including a cancelled or unsupported
 * prompt.
 */
package com.selvovo.internal.artifacts.bridge.connector;

import com.google.common.base.Strings;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.exceptions.AuthenticationFailedException;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldIterable;
import com.selvovo.artifacts.schema.FieldPredicate;
import com.selvovo.artifacts.schema.RepositoryFields;
import com.selvovo.internal.artifacts.bridge.CoreExceptions;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.mylyn.commons.core.StatusHandler;
import org.eclipse.mylyn.commons.net.AbstractWebLocation;
import org.eclipse.mylyn.commons.net.AuthenticationType;
import org.eclipse.mylyn.commons.net.Policy;
import org.eclipse.mylyn.commons.net.UnsupportedRequestException;
import org.eclipse.mylyn.tasks.core.TaskRepository;

/**
 * Provides a generic mechanism for repeating an operation against a remote repository
 * provided the operation can recover given additional user input (I.e. authentication details).
 */
public abstract class AbstractOperation<T> {
	protected final BridgeRepositoryConnector connector;
	protected final TaskRepository taskRepository;
	protected final IProgressMonitor monitor;

	public AbstractOperation(BridgeRepositoryConnector connector, TaskRepository repository,
			@Nullable IProgressMonitor progressMonitor) {
		this.connector = connector;
		this.taskRepository = repository;
		// Policy.monitorFor accepts a null monitor, so callers may pass null; the field keeps what
		// it returns.
		monitor = Policy.monitorFor(progressMonitor);
	}

	protected abstract T execute(ArtifactRepository repository);

	/**
	 * Example: a first pass throws AuthenticationFailedException and the user enters a new
	 * password; the second pass converts the repository again and returns execute's result.
	 */
	public T run() throws CoreException {
		while (true) {
			ArtifactRepository repository;
			try {
				repository = connector.toArtifactRepository(taskRepository);
			} catch (ConnectorException e) {
				throw CoreExceptions.newRepositoryError(taskRepository, e.getMessage(), e);
			}
			try {
				return execute(repository);
			} catch (IllegalArgumentException e) {
				// An IllegalArgumentException is treated as a credentials problem only when a
				// required username or password is blank; any other cause is rethrown unchanged.
				if (missingRequiredCredentials(repository)) {
					promptCredentials(connector, taskRepository, monitor, e);
				} else {
					throw e;
				}
			} catch (AuthenticationFailedException e) {
				promptCredentials(connector, taskRepository, monitor, e);
			} catch (ConnectorException e) {
				throw CoreExceptions.newRepositoryError(taskRepository, e.getMessage(), e);
			}
		}
	}

	/**
	 * Return true if there are any secret and non-empty attributes other than password.
	 */
	boolean hasOtherSecretValues(final ArtifactRepository repository) {
		// Collects the schema fields that are secret, are not the password template and are
		// non-empty in this repository; true when at least one matches.
		return !FieldIterable.from(repository.getSchema()).filter(secretNonEmptyNonPasswordFields(repository)).toList()
				.isEmpty();
	}

	private static FieldPredicate secretNonEmptyNonPasswordFields(final ArtifactRepository repository) {
		return new FieldPredicate() {

			@Override
			public boolean accept(Field<?> field) {
				return field.isSecret() && !RepositoryFields.PASSWORD.equals(field.getFieldTemplate())
						&& !repository.isAttributeEmpty(field);
			}

			@Override
			public String toString() {
				return "Secret non-empty fields other than password";
			}
		};
	}

	private boolean missingRequiredCredentials(ArtifactRepository repository) {
		@SuppressWarnings("nullness")
		Field<String> passwordField = repository.getSchema().getField(RepositoryFields.PASSWORD);
		@SuppressWarnings("nullness")
		Field<String> usernameField = repository.getSchema().getField(RepositoryFields.USERNAME);

		// A field missing from the schema imposes nothing; e.g. a required username field with a
		// null or empty username gives true even if the password is set.
		if ((usernameField != null && usernameField.isRequired() && Strings.isNullOrEmpty(repository.getUsername()))
				|| (passwordField != null && passwordField.isRequired() && Strings.isNullOrEmpty(repository
						.getPassword()))) {
			return true;
		}
		return false;
	}

	protected void promptCredentials(BridgeRepositoryConnector connector, TaskRepository taskRepository,
			IProgressMonitor monitor, Exception originalException) throws CoreException {
		try {
			AbstractWebLocation location = connector.getLocationFactory().createWebLocation(taskRepository);
			location.requestCredentials(AuthenticationType.REPOSITORY, null, monitor);
		} catch (UnsupportedRequestException e) {
			// When the location cannot prompt, the original failure is reported instead, which
			// ends the retry loop.
			throw CoreExceptions.newRepositoryError(taskRepository, originalException.getMessage(), originalException);
		} catch (OperationCanceledException e) {
			// Cancellation is logged with the original exception attached, then rethrown so run()
			// stops.
			StatusHandler.log(new Status(IStatus.INFO, "com.selvovo.artifacts.bridge",
					"Credential prompt cancelled. Original exception follows.", originalException));
			throw e;
		}
	}

	/**
	 * Lets operations with no result end execute with return nothing() when the type parameter is
	 * Void.
	 */
	protected Void nothing() {
		return null;
	}
}
