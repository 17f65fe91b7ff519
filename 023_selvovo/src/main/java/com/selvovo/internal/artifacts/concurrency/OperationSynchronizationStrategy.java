/*
 * Defines the acquire and release pair called around an operation, and picks an implementation
 * from the context's concurrency configuration.
 */
package com.selvovo.internal.artifacts.concurrency;

import com.selvovo.artifacts.spi.Operation;
import com.selvovo.artifacts.spi.concurrency.OperationConcurrencyConfiguration;
import com.selvovo.internal.artifacts.operation.OperationContext;

import org.eclipse.jdt.annotation.Nullable;

public abstract class OperationSynchronizationStrategy {

	public abstract void acquireLock(Operation<?> operation, OperationContext context);

	public abstract void releaseLock(Operation<?> operation, OperationContext context);

	/**
	 * Returns the field-based strategy only when the context supplies a configuration with at
	 * least one guarded field; a missing configuration or an empty field set yields the no-op
	 * strategy.
	 */
	public static OperationSynchronizationStrategy create(OperationContext context) {
		OperationConcurrencyConfiguration configuration = getConcurrencyConfiguration(context);
		if (configuration != null && !configuration.getGuardedFields().isEmpty()) {
			return new FieldBasedOperationSynchronizationStrategy(configuration.getGuardedFields());
		}
		return new NoopOperationSynchronizationStrategy();
	}

	@Nullable
	private static OperationConcurrencyConfiguration getConcurrencyConfiguration(OperationContext context) {
		return context.getDependency(OperationConcurrencyConfiguration.class);
	}

}
