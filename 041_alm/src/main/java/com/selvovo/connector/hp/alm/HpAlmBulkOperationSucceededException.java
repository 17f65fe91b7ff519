package com.selvovo.connector.hp.alm;

import com.selvovo.artifacts.exceptions.ConnectorException;

import org.eclipse.jdt.annotation.Nullable;

/**
 * This exception is thrown when a bulk operation, which thrown an exception as if the whole bulk operation failed,
 * actually completed and maybe part of it even succeeded.
 */
public class HpAlmBulkOperationSucceededException extends ConnectorException {

	private static final long serialVersionUID = 1L;

	/**
	 * The cause may be null when the bulk operation has no underlying exception to carry.
	 */
	public HpAlmBulkOperationSucceededException(final String message, final @Nullable Throwable cause) {
		super(message, cause);
	}

}
