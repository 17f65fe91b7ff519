package com.selvovo.artifacts.spi.extension;

import com.selvovo.internal.artifacts.spi.extension.DefaultContributedOperationContextBuilder;

/**
 * A service that is contributed by an extension and performs its work through {@link ContributedOperation}s.
 * <p>
 * A contributed service is exposed by a {@link ContributedServiceProvider}.
 */
public abstract class ContributedService {
	private final ContributedOperationExecutor executor;

	/**
	 * Create the service, providing an executor for contributed operations
	 */
	protected ContributedService(ContributedOperationExecutor executor) {
		super();
		this.executor = executor;
	}

	/**
	 * This is final, so subclasses always run operations through the executor. T follows from the
	 * operation class given.
	 */
	protected final <T, O extends ContributedOperation<T>> T perform(Class<? extends O> operationClass,
			ContributedOperationContext context) {
		return executor.perform(operationClass, context);
	}

	protected final ContributedOperationContextBuilder createOperationContextBuilder() {
		// Each call returns a new builder, so contexts built for different operations do not share
		// bindings.
		return new DefaultContributedOperationContextBuilder();
	}

}
