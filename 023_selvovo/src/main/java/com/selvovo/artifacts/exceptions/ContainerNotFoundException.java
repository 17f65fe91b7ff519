/*
 * Container-not-found error that may carry the missing container link. The package-private
 * constructor, which decorate uses, adds a "ContainerLink not found." prefix and the link, or "no
 * ContainerLink" when the link is null. decorate also keeps the cause, copies the temporary flag
 * and marks the result decorated. It returns exceptions that are already decorated unchanged.
 */
package com.selvovo.artifacts.exceptions;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.types.ContainerLink;

import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;

@NoExtend
public class ContainerNotFoundException extends ConnectorException {

	public ContainerNotFoundException() {
		super("");
	}

	public ContainerNotFoundException(String message) {
		super(message);
	}

	public ContainerNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}

	ContainerNotFoundException(@Nullable ContainerLink containerLink, String message, Throwable cause) {
		this(MessageFormat.format("ContainerLink not found. {0} ({1})", message,
				containerLink == null ? "no ContainerLink" : containerLink), cause);
		this.containerLink = containerLink;
	}

	public ContainerLink getContainerLink() {
		// Throws for exceptions built without a link, including decorated ones whose link was
		// null.
		if (containerLink == null) {
			throw new IllegalStateException("getContainerLink should only be called by API consumers.", this);
		}
		return Preconditions.checkNotNull(containerLink);
	}

	protected static ContainerNotFoundException decorate(ContainerNotFoundException exception,
			@Nullable ContainerLink containerLink) {
		if (exception.isDecorated()) {
			return exception;
		}
		ContainerNotFoundException decoratedException = new ContainerNotFoundException(containerLink,
				exception.getMessage(), exception.getCause());
		if (exception.isTemporaryFailure()) {
			decoratedException.setTemporaryFailure(decoratedException);
		}
		decoratedException.setDecorated();
		return decoratedException;
	}

	@Nullable
	private ContainerLink containerLink;

	private static final long serialVersionUID = 1L;

}
