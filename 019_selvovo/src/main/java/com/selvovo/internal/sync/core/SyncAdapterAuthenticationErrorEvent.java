/*
 * Event carrying either a SyncException or an IStatus for a repository error, with the repository
 * URL wrapped in an Optional.
 */
package com.selvovo.internal.sync.core;

import com.google.common.base.Optional;
import com.selvovo.server.core.events.Event;

import org.eclipse.core.runtime.IStatus;

/**
 * Event that signals an error occured while communicating with a repository and a SyncAdapter was needed.
 * 
 */
public class SyncAdapterAuthenticationErrorEvent extends Event {

	private final SyncException exception;
	private final Optional<String> repositoryUrl;
	private final IStatus status;

	/**
	 * Each of the two source-taking constructors fills exactly one of exception and status and
	 * leaves the other null. The shorter constructors pass a null source.
	 */
	public SyncAdapterAuthenticationErrorEvent(Object source, SyncException exception, Optional<String> repositoryUrl) {
		super(source);
		this.exception = exception;
		this.repositoryUrl = repositoryUrl;
		this.status = null;
	}

	public SyncAdapterAuthenticationErrorEvent(Object source, IStatus status, Optional<String> repositoryUrl) {
		super(source);
		this.status = status;
		this.repositoryUrl = repositoryUrl;
		this.exception = null;
	}

	public SyncAdapterAuthenticationErrorEvent(SyncException exception, Optional<String> repositoryUrl) {
		this(null, exception, repositoryUrl);
	}

	public SyncAdapterAuthenticationErrorEvent(IStatus status, Optional<String> repositoryUrl) {
		this(null, status, repositoryUrl);
	}

	/**
	 * Null when the event was built from an IStatus; getStatus is null in the opposite case.
	 */
	public SyncException getException() {
		return exception;
	}

	public Optional<String> getRepositoryUrl() {
		return repositoryUrl;
	}

	public IStatus getStatus() {
		return status;
	}

}
