package com.selvovo.internal.artifacts.cancellation;

import com.selvovo.artifacts.exceptions.ConnectorInterruptedException;

import java.io.Closeable;

/**
 * This is the main entry point to manage interruptions. To install a circuit breaker use
 * {@link #installCircuitBreaker(CircuitBreaker)}. Within a long operation call {@link #ensureInterruptable()}
 * periodically to check whether the current thread has been interrupted and the operation should be aborted.
 * 
 * If an important transaction should be finished without interruptions/aborts a transaction can be started by
 * {@link #startTransaction()}.
 */
public class ConnectorCancellation {
    /**
     * One scheduler shared by every instance, so getInstance objects hold no state of their own.
     */
    private static final CircuitBreakerScheduler CIRCUIT_BREAKER_SCHEDULER = new CircuitBreakerScheduler();

    static {
        // Started when the class loads, so the watcher is already running before the first breaker
        // is installed.
        CIRCUIT_BREAKER_SCHEDULER.start();
    }

    public static ConnectorCancellation getInstance() {
        return new ConnectorCancellation();
    }

    /**
     * Force restart of CircuitBreakerScheduler.
     */
    public static void restart() {
        // Stop cancels the current task, then start schedules a new one and reads the rate
        // property again.
        CIRCUIT_BREAKER_SCHEDULER.stop();
        CIRCUIT_BREAKER_SCHEDULER.start();
    }

    /**
     * This method has to be be called frequently so that the circuit-breaker can appropriately kick in.
     * 
     * @throws ConnectorInterruptedException
     *             if the current thread has been interrupted
     */
    public void ensureInterruptable() {
        // isInterrupted does not clear the flag, so the watcher task can still see it and fire the
        // breaker.
        if (Thread.currentThread().isInterrupted()) {
            throw new ConnectorInterruptedException();
        }
    }

    /**
     * Clients handle an {@link InterruptedException} given in by calling {@link #handleInterruption(InterruptedException)}.
     * If a {@link #startTransaction()} is active, the exception is not passed on.
     */
    public void handleInterruption(InterruptedException e) {
        // Inside a transaction the exception is swallowed and the method returns normally.
        if (!CIRCUIT_BREAKER_SCHEDULER.isTransactionActiveOnCurrentThread()) {
            throw new ConnectorInterruptedException(e);
        }
    }

    public Closeable installCircuitBreaker(CircuitBreaker breaker) {
        return CIRCUIT_BREAKER_SCHEDULER.installCircuitBreaker(breaker);
    }

    public Closeable startTransaction() {
        return CIRCUIT_BREAKER_SCHEDULER.startTransaction();
    }
}
