/*
 * Static helpers for the exception handlers: filterStackTrace removes frames from every throwable
 * in a causal chain, and unwrap strips one RetryOperationException layer.
 */
package com.selvovo.internal.artifacts.operation;

import com.google.common.base.Throwables;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.spi.exceptions.RetryOperationException;

import java.util.Arrays;

public class Exceptions {

    /**
     * Each throwable in the chain, starting with exception itself and following getCause, has its
     * trace replaced by the elements that StackTraceElementFilter accepts. The same exception is
     * returned, so it can be thrown inline.
     */
    public static <T extends Throwable> T filterStackTrace(T exception) {
        for (Throwable throwable : Throwables.getCausalChain(exception)) {
            StackTraceElement[] elements = Arrays.stream(throwable.getStackTrace())
                    .filter(new StackTraceElementFilter()).toArray(StackTraceElement[]::new);

            throwable.setStackTrace(elements);
        }

        return exception;
    }

    public static ConnectorException unwrap(ConnectorException exception) {
        if (exception instanceof RetryOperationException) {
            return ((RetryOperationException) exception).getCause();
        }

        return exception;
    }

    private Exceptions() {
        // static only
    }

}
