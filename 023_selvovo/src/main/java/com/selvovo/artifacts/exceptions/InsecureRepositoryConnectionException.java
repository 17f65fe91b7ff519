package com.selvovo.artifacts.exceptions;

import com.google.common.base.Predicates;
import com.google.common.base.Strings;
import com.selvovo.artifacts.annotations.NoExtend;

import java.util.Optional;

import org.eclipse.jdt.annotation.Nullable;

/**
 * 
 * Thrown to indicate that a repository connection could not be established because the response from the repository was
 * unauthenticated.
 * 
 */
@NoExtend
public class InsecureRepositoryConnectionException extends ConnectorException {

	public InsecureRepositoryConnectionException() {
		this("", null);
	}

	public InsecureRepositoryConnectionException(String message) {
		this(message, null);
	}

	public InsecureRepositoryConnectionException(String message, @Nullable Exception cause) {
		// A null or empty message leaves just "Insecure Repository Connection"; "x" gives
		// "Insecure Repository Connection: x".
		super("Insecure Repository Connection"
				+ Optional.ofNullable(message).filter(Predicates.not(Strings::isNullOrEmpty)).map(s -> ": " + s)
						.orElse(""),
				cause);
	}

	private static final long serialVersionUID = 1L;

}
