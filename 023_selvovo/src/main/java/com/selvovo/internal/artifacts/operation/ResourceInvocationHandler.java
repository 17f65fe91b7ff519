/*
 * Releases or closes the operation's resources once the rest of the chain finishes. Normal
 * completion releases them. Transport and authentication failures close them, as do retries caused
 * by expired authentication and results that are error validation statuses. Closing empties the
 * resource list, so the release that always follows has nothing left to do.
 */
package com.selvovo.internal.artifacts.operation;

import com.selvovo.artifacts.exceptions.AuthenticationFailedException;
import com.selvovo.artifacts.exceptions.AuthenticationStateExpiredException;
import com.selvovo.artifacts.exceptions.ConnectorTransportException;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.artifacts.spi.exceptions.RetryOperationException;
import com.selvovo.artifacts.validation.ValidationStatus;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * A small utility to release or close resources when the operation is complete
 */
class ResourceInvocationHandler extends ChainingOperationInvocationHandler {

	public ResourceInvocationHandler(OperationInvocationHandler delegate) {
		super(delegate);
	}

	@Override
	@NonNull
	public <T> T perform(Operation<T> operation, OperationContext context) {
		// Stays null when the chain throws, so handleValidationStatus does nothing for failed
		// operations.
		T result = null;

		try {
			result = chain(operation, context);
			return result;
		} catch (RetryOperationException e) {
			this.handleRetryOperation(context, e);
			throw e;
		} catch (ConnectorTransportException | AuthenticationStateExpiredException | AuthenticationFailedException e) {
			this.closeResource(context);
			throw e;
		} finally {
			// Checked before releasing, so an error status closes the resources instead.
			handleValidationStatus(context, result);
			this.releaseResource(context);
		}
	}

	private void handleRetryOperation(OperationContext context, RetryOperationException e) {
		if (e.getCause() instanceof AuthenticationStateExpiredException) {
			this.closeResource(context);
		}
	}

	private <T> void handleValidationStatus(OperationContext context, @Nullable T result) {
		// instanceof is false for null, so a missing result is ignored.
		if (result instanceof ValidationStatus) {
			ValidationStatus status = (ValidationStatus) result;

			if (status.isError()) {
				this.closeResource(context);
			}
		}
	}

	private void releaseResource(OperationContext context) {
		this.getOperationResources(context).release();
	}

	private void closeResource(OperationContext context) {
		this.getOperationResources(context).close();
	}

	private OperationResources getOperationResources(OperationContext context) {
		return context.getDependencyChecked(OperationResources.class);
	}
}
