/*
 * Runs the next handler in the chain and converts the runtime exceptions it throws through the
 * context's exception converter. A ProvisionException is unwrapped to its RuntimeException cause
 * before conversion, UnsupportedListOptionsTypeException passes through unchanged, and any other
 * RuntimeException is converted.
 */
package com.selvovo.internal.artifacts.operation;

import com.google.inject.ProvisionException;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.internal.artifacts.exceptions.UnsupportedListOptionsTypeException;

import org.eclipse.jdt.annotation.NonNull;

/**
 * An {@link OperationInvocationHandler} that converts runtime exceptions. Performs no validation.
 */
class ExceptionConvertingOperationInvocationHandler extends ChainingOperationInvocationHandler {

    public ExceptionConvertingOperationInvocationHandler(OperationInvocationHandler delegate) {
        super(delegate);
    }

    @Override
    public @NonNull <T> T perform(Operation<T> operation, OperationContext context) {
        return performWithExceptionConversion(operation, context);
    }

    private <T> T performWithExceptionConversion(Operation<T> operation, OperationContext context) {
        try {
            return chain(operation, context);
        } catch (ProvisionException e) {
            // A ProvisionException whose cause is checked, an Error or null is rethrown as it is.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw context.getExceptionConverter().convert((RuntimeException) cause);
            } else {
                throw e;
            }
        } catch (UnsupportedListOptionsTypeException e) {
            throw e;
        } catch (RuntimeException e) {
            throw context.getExceptionConverter().convert(e);
        }
    }

}
