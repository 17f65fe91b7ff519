package com.selvovo.artifacts.spi;

import com.selvovo.artifacts.exceptions.ConnectorException;

import java.util.concurrent.Callable;

/**
 * Base class for repository specific operations.
 * 
 * @param <T>
 *            the return type of the operation.
 */
public abstract class Operation<T> implements Callable<T> {
    /**
     * call is redeclared without a throws clause, so callers do not have to handle checked
     * exceptions.
     */
    @Override
    public abstract T call();

    /**
     * Convenience class for operations that do not return a value.
     */
    public static final class NoValue {
        /**
         * This is the single shared value. The private constructor prevents any other instance.
         */
        public static final NoValue INSTANCE = new NoValue();

        private NoValue() {
        }
    }

    /**
     * @return a message describing the task the operation is performing.
     */
    public abstract String getDescription();

    /**
     * Convenience method to propagate checked and unchecked exceptions as appropriate for Operation classes.
     * 
     * @param e
     *            an exception which is thrown.
     * @return nothing. Method signature is present so that this method can be used with a throw clause to make
     *         JavaCompiler happy.
     */
    protected ConnectorException propagate(Exception e) {
        // This method always throws and never returns, so callers write "throw propagate(e)" and
        // the compiler sees that the path ends.
        throw ExceptionConverter.wrapIfChecked(e);
    }
}
