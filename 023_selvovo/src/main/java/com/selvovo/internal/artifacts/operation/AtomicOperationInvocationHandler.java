/*
 * Runs an operation through the next handler and, for artifact mutations, pauses afterwards when
 * the connector reports no atomic writes. perform gets the result from chain first, so the pause
 * follows a completed write and delays the caller's return. If the chain throws, no pause happens.
 * processAtomicWrite checks the operation type, reads the connector's capabilities from the
 * context, logs at trace level and calls delay, which sleeps a fixed 500 ms.
 */
package com.selvovo.internal.artifacts.operation;

import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.ArtifactServiceCapabilities;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.artifacts.spi.artifact.ArtifactMutationOperation;

import org.eclipse.jdt.annotation.NonNull;
import org.slf4j.LoggerFactory;

class AtomicOperationInvocationHandler extends ChainingOperationInvocationHandler {

	/**
	 * time to delay after non-atomic writes
	 */
	private static final long DEFAULT_NONATOMIC_WRITE_PERSISTENCE_DELAY = 500L;

	AtomicOperationInvocationHandler(OperationInvocationHandler delegate) {
		super(delegate);
	}

	@Override
	@NonNull
	public <T> T perform(Operation<T> operation, OperationContext context) {
		T result = chain(operation, context);
		processAtomicWrite(operation, context);
		return result;
	}

	void processAtomicWrite(Operation<?> operation, OperationContext context) {
		if (isArtifactMutationOperation(operation)) {
			// wait the amount specified for this connector to ensure following read
			// can see the change
			ArtifactConnector connector = context.getArtifactConnector();
			ArtifactServiceCapabilities capabilities = connector.getArtifactServiceCapabilities();
			if (!capabilities.atomicWrite()) {
				LoggerFactory.getLogger(AtomicOperationInvocationHandler.class).trace(
						"introducing delay to compensate for {} non-atomic writes", connector.getKind());
				delay();
			}
		}
	}

	boolean isArtifactMutationOperation(Operation<?> operation) {
		return operation instanceof ArtifactMutationOperation;
	}

	// has package access for test purposes
	void delay() {
		try {
			// An interrupt ends the sleep early, and the operation still returns its result.
			Thread.sleep(DEFAULT_NONATOMIC_WRITE_PERSISTENCE_DELAY);
		} catch (InterruptedException e) {
			// ignore
		}

	}

}
