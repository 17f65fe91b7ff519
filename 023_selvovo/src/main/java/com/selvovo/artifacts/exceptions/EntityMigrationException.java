package com.selvovo.artifacts.exceptions;

import com.selvovo.artifacts.annotations.NoExtend;

import org.eclipse.jdt.annotation.Nullable;

/**
 * An exception to convey a problem with the auto-conversion of domain objects.
 * 
 */
@NoExtend
public class EntityMigrationException extends ConnectorException {

	private static final long serialVersionUID = 1L;

	/**
	 * Not flagged as a temporary failure; the message must be non-null.
	 */
	public EntityMigrationException(String message, @Nullable Throwable cause) {
		super(message, cause);
	}

	public EntityMigrationException(String message) {
		super(message);
	}
}
