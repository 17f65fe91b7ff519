/*
 * Calls cancellation.ensureInterruptable before each operation and then chains it.
 * ArtifactMutationOperation instances run inside a cancellation transaction that
 * try-with-resources closes whether chain returns or throws; other operations get a no-op
 * Closeable. A ConnectorInterruptedException sets the thread's interrupt flag again before it is
 * rethrown.
 */
package com.selvovo.internal.artifacts.operation;

import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.exceptions.ConnectorInterruptedException;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.artifacts.spi.artifact.ArtifactMutationOperation;
import com.selvovo.internal.artifacts.cancellation.ConnectorCancellation;

import java.io.Closeable;
import java.io.IOException;

import org.eclipse.jdt.annotation.NonNull;

class CancellationOperationInvocationHandler extends ChainingOperationInvocationHandler {

	private final ConnectorCancellation cancellation;

	public CancellationOperationInvocationHandler(OperationInvocationHandler delegate) {
		this(delegate, ConnectorCancellation.getInstance());
	}

	CancellationOperationInvocationHandler(OperationInvocationHandler delegate, ConnectorCancellation cancellation) {
		super(delegate);
		this.cancellation = cancellation;
	}

	@Override
	@NonNull
	public <T> T perform(Operation<T> operation, OperationContext context) {
		cancellation.ensureInterruptable();

		try (Closeable transaction = ensureArtifactMutationIsTransactional(operation)) {
			return chain(operation, context);
		} catch (ConnectorInterruptedException e) {
			// Setting the flag again lets code further up the stack see that the thread was
			// interrupted.
			Thread.currentThread().interrupt();
			throw e;
		} catch (IOException e) {
			// chain declares no checked exceptions, so an IOException here can only come from
			// closing the transaction.
			throw new ConnectorException("Failed to close cancellation transaction", e);
		}
	}

	private Closeable ensureArtifactMutationIsTransactional(Operation<?> operation) {
		if (operation instanceof ArtifactMutationOperation) {
			return cancellation.startTransaction();
		}
		return () -> {
			// No-op
		};
	}
}
