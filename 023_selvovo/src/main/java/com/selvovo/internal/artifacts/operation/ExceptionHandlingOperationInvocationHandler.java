/*
 * Normalises failures from the rest of the chain into ConnectorExceptions and trims their stack
 * traces. performWithExceptionConversion converts runtime exceptions, unwraps the causes of Guice
 * ProvisionExceptions and lets UnsupportedListOptionsTypeException pass. perform then turns that
 * exception into an IllegalArgumentException, unwraps retry wrappers and runs each thrown
 * exception through Exceptions.filterStackTrace.
 */
package com.selvovo.internal.artifacts.operation;

import com.google.inject.ProvisionException;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.spi.ExceptionConverter;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.internal.artifacts.exceptions.UnsupportedListOptionsTypeException;

import org.eclipse.jdt.annotation.NonNull;

class ExceptionHandlingOperationInvocationHandler extends ChainingOperationInvocationHandler {

    public ExceptionHandlingOperationInvocationHandler(OperationInvocationHandler delegate) {
        super(delegate);
    }

    @Override
    public <T> @NonNull T perform(Operation<T> operation, OperationContext context) {
        try {
            return performWithExceptionConversion(operation, context);
        } catch (ConnectorException e) {
            // unwrap replaces a RetryOperationException with its cause, so callers of this handler
            // never see the retry wrapper.
            throw Exceptions.filterStackTrace(Exceptions.unwrap(e));
            // Interpret invalid arguments as an illegal argument exception
        } catch (UnsupportedListOptionsTypeException e) {
            throw Exceptions.filterStackTrace(new IllegalArgumentException(e.getMessage(), e));
        } catch (RuntimeException e) {
            // Errors are not RuntimeExceptions, so they pass through perform unconverted and with
            // their stack traces unfiltered.
            throw Exceptions.filterStackTrace(ExceptionConverter.convertToDefaultConnectorException(e));
        }
    }

    private <T> T performWithExceptionConversion(Operation<T> operation, OperationContext context) {
        try {
            return chain(operation, context);
        } catch (UnsupportedListOptionsTypeException e) {
            throw e; // We handle that in the calling method so
                     // just rethrow
        } catch (ProvisionException e) {
            // Guice will wrap provision exceptions thrown by Providers. Unwrap and decorate those, if possible
            Throwable cause = e.getCause();
            // Only a cause that is an Exception gets converted. A cause that is an Error, or a
            // null cause, leaves the ProvisionException to propagate, and perform's
            // RuntimeException clause then converts it.
            if (cause instanceof Exception) {
                throw ExceptionConverter.convertToDefaultConnectorException((Exception) cause);
            } else {
                throw e;
            }
        } catch (RuntimeException e) {
            throw ExceptionConverter.convertToDefaultConnectorException(e);
        }
    }
}
