/*
 * Connector exception for a person that cannot be located. Public constructors leave the handle
 * null; decorate builds a copy through the private constructor that records the handle and
 * prefixes the message, which getPersonHandle then exposes.
 */
package com.selvovo.artifacts.exceptions;

import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.types.PersonHandle;

import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Thrown when the person referred to by a {@link PersonHandle} could not be located.
 */
@NoExtend
public class PersonNotFoundException extends ConnectorException {

	private static final long serialVersionUID = 1L;

	public PersonNotFoundException() {
		super("");
	}

	public PersonNotFoundException(String message) {
		super(message);
	}

	public PersonNotFoundException(String message, @Nullable Throwable cause) {
		super(message, cause);
	}

	/**
	 * Set only by the private constructor, so it stays null on exceptions not produced by
	 * decorate.
	 */
	@Nullable
	private PersonHandle handle;

	private PersonNotFoundException(@Nullable PersonHandle handle, String message, Throwable cause) {
		this(MessageFormat.format("Person not found. {0} ({1})", message, handle == null ? "no PersonHandle" : handle),
				cause);
		this.handle = handle;
	}

	@Nullable
	public PersonHandle getPersonHandle() {
		return handle;
	}

	protected static PersonNotFoundException decorate(PersonNotFoundException exception,
			@Nullable PersonHandle handle) {
		// An already-decorated exception comes back unchanged, so the prefix never nests: message
		// "lookup failed" with a null handle becomes "Person not found. lookup failed (no
		// PersonHandle)" once only.
		if (exception.isDecorated()) {
			return exception;
		}

		PersonNotFoundException decoratedException = new PersonNotFoundException(handle, exception.getMessage(),
				exception.getCause());
		if (exception.isTemporaryFailure()) {
			decoratedException.setTemporaryFailure(decoratedException);
		}
		decoratedException.setDecorated();
		return decoratedException;
	}

}
