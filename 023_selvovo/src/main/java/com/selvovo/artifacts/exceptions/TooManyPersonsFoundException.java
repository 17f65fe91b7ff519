package com.selvovo.artifacts.exceptions;

import com.selvovo.artifacts.annotations.NoExtend;

/**
 * Exception thrown when too many persons are found.
 */
@NoExtend
public class TooManyPersonsFoundException extends ConnectorException {

	private static final long serialVersionUID = 1L;

	/**
	 * There is only a message constructor, so no cause can be attached.
	 */
	public TooManyPersonsFoundException(String message) {
		super(message);
	}

}
