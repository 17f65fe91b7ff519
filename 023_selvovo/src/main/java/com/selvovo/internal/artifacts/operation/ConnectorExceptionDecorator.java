/*
 * Attaches a repository handle to an existing ConnectorException by calling the inherited
 * setRepositoryHandle, for callers holding a handle or an OperationContext. The private
 * constructor keeps the class from being instantiated elsewhere.
 */
package com.selvovo.internal.artifacts.operation;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactRepositoryHandle;
import com.selvovo.artifacts.exceptions.ConnectorException;

/**
 * Adds information to {@link ConnectorException}s, such as the repository they relate to.
 * 
 */
public class ConnectorExceptionDecorator extends ConnectorException {

	private static final long serialVersionUID = 1L;

	public static void decorateWithRepositoryHandle(ConnectorException exception, ArtifactRepositoryHandle handle) {
		setRepositoryHandle(exception, handle);
	}

	static void decorate(ConnectorException e, OperationContext context) {
		ArtifactRepository repository = context.getRepository();
		// When the context has no repository, the exception is left unchanged.
		if (repository != null) {
			decorateWithRepositoryHandle(e, repository.toHandle());
		}
	}

	private ConnectorExceptionDecorator() {
		super("");
	}
}
