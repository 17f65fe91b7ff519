/*
 * Ends the handler chain by calling the operation and rejecting a null result.
 */
package com.selvovo.internal.artifacts.operation;

import com.selvovo.artifacts.spi.Operation;

import java.text.MessageFormat;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Calls the operation itself and rejects a null result.
 */
class TerminationOperationInvocationHandler implements OperationInvocationHandler {

	@Override
	@NonNull
	public <T> T perform(Operation<T> operation, OperationContext context) {
		return verifyResultNotNull(operation, operation.call());
	}

	private <T> T verifyResultNotNull(Operation<T> operation, @Nullable T result) {
		// A null result throws an IllegalStateException naming the operation's description, so no
		// handler above receives null.
		if (result == null) {
			throw new IllegalStateException(MessageFormat.format("{0} may not return null", operation.getDescription()));
		}
		return result;
	}
}
