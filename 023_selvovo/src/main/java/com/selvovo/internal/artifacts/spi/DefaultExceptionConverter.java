/*
 * A converter that maps no exception: convertException returns null for every input, as its
 * @Nullable return allows.
 */
package com.selvovo.internal.artifacts.spi;

import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.spi.ExceptionConverter;

import org.eclipse.jdt.annotation.Nullable;

public class DefaultExceptionConverter extends ExceptionConverter {

	@Override
	@Nullable
	protected ConnectorException convertException(Exception ex) {
		return null;
	}

}
