package com.selvovo.artifacts.spi.conversion;

import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.exceptions.ConnectorException;

/**
 * An exception that can be thrown when converting values between the entity and model. See {@link Conversions}.
 * 
 */
@NoExtend
public class ValueConversionException extends ConnectorException {
	private static final long serialVersionUID = 1L;

	/**
	 * The constructor is protected, so only subclasses or code in the same package can create this
	 * exception.
	 */
	protected ValueConversionException(String message, Throwable cause) {
		super(message, cause);
	}

}
