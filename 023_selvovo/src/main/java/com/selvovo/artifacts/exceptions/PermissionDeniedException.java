/*
 * Connector exception for a refused permission; the no-argument constructor supplies "Permission
 * denied", while the others pass a caller message and optional cause straight to
 * ConnectorException.
 */
package com.selvovo.artifacts.exceptions;

import com.selvovo.artifacts.annotations.NoExtend;

import org.eclipse.jdt.annotation.Nullable;

@NoExtend
public class PermissionDeniedException extends ConnectorException {

	private static final long serialVersionUID = 1L;

	public PermissionDeniedException() {
		this("Permission denied");
	}

	public PermissionDeniedException(String message, @Nullable Throwable cause) {
		super(message, cause);
	}

	public PermissionDeniedException(String message) {
		super(message);
	}

}
