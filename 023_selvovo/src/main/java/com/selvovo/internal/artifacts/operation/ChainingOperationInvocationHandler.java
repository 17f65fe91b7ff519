package com.selvovo.internal.artifacts.operation;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.spi.Operation;

/**
 * Base class for {@link OperationInvocationHandler} implementations which add behaviour before or after an operation is
 * performed.
 */
public abstract class ChainingOperationInvocationHandler implements OperationInvocationHandler {

	private final OperationInvocationHandler next;

	public ChainingOperationInvocationHandler(OperationInvocationHandler delegate) {
		// A null delegate is rejected at construction, so chain() never calls through a null.
		this.next = Preconditions.checkNotNull(delegate);
	}

	/**
	 * Performs the given operation by delegating to the next item in the
	 * {@link OperationInvocationHandler} chain.
	 */
	protected <T> T chain(Operation<T> operation, OperationContext context) {
		// A subclass that does not call chain() ends the chain, and later handlers never see the
		// operation.
		return next().perform(operation, context);
	}

	OperationInvocationHandler next() {
		return next;
	}
}
