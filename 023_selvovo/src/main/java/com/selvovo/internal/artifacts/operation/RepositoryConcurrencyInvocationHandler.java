/*
 * Holds the lock of a synchronization strategy built from the context while the rest of the chain
 * runs.
 */
package com.selvovo.internal.artifacts.operation;

import com.selvovo.artifacts.spi.Operation;
import com.selvovo.internal.artifacts.concurrency.OperationSynchronizationStrategy;

/**
 * Holds the lock of the context's synchronization strategy while the rest of the chain performs the operation.
 */
class RepositoryConcurrencyInvocationHandler extends ChainingOperationInvocationHandler {

	public RepositoryConcurrencyInvocationHandler(OperationInvocationHandler delegate) {
		super(delegate);
	}

	@Override
	public <T> T perform(Operation<T> operation, OperationContext context) {
		OperationSynchronizationStrategy strategy = createSynchronizationStrategy(context);

		// The lock is taken before the try block, so if acquiring it throws, releaseLock is not
		// called.
		strategy.acquireLock(operation, context);
		try {
			return chain(operation, context);
		} finally {
			strategy.releaseLock(operation, context);
		}
	}

	/**
	 * This method is not private, so a subclass can supply a different strategy.
	 */
	OperationSynchronizationStrategy createSynchronizationStrategy(OperationContext context) {
		return OperationSynchronizationStrategy.create(context);
	}

}
