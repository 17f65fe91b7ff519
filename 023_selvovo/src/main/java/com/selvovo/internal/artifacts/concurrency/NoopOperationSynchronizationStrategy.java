/*
 * Used when no fields are guarded: both lock methods do nothing, so operations run without
 * synchronization.
 */
package com.selvovo.internal.artifacts.concurrency;

import com.selvovo.artifacts.spi.Operation;
import com.selvovo.internal.artifacts.operation.OperationContext;

public class NoopOperationSynchronizationStrategy extends OperationSynchronizationStrategy {

	@Override
	public void acquireLock(Operation<?> operation, OperationContext context) {
	}

	@Override
	public void releaseLock(Operation<?> operation, OperationContext context) {
	}

}
