package com.selvovo.internal.artifacts.cancellation;

import com.google.common.collect.ImmutableList;

import java.io.Closeable;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.eclipse.jdt.annotation.Nullable;

class CircuitBreakerScheduler {
    /**
     * System property read on every start(); defaults to 15 seconds between watcher runs.
     */
    static final String RATE_PROPERTY = CircuitBreakerScheduler.class.getName() + ".rateInSeconds";

    private final ScheduledExecutorService scheduler;

    /**
     * Keyed by thread id, so each thread has at most one composite breaker; a later install
     * replaces it.
     */
    private final ConcurrentHashMap<Long, CircuitBreaker> circuitBreakers = new ConcurrentHashMap<Long, CircuitBreaker>();
    /**
     * Static and thread-local, so transaction state belongs to the thread and is not tied to any
     * one scheduler.
     */
    private static ThreadLocal<Boolean> transactionActive = ThreadLocal.withInitial(() -> false);
    private @Nullable ScheduledFuture<?> taskFuture;

    public CircuitBreakerScheduler() {
        scheduler = Executors.newScheduledThreadPool(1, new InterruptedWatcherThreadFactory());
    }

    public void start() {
        long rateInSeconds = Long.getLong(RATE_PROPERTY, 15);
        // First run is immediate; each later run starts rateInSeconds after the previous run
        // finishes.
        taskFuture = scheduler.scheduleWithFixedDelay(new CircuitBreakerTask(circuitBreakers), 0, rateInSeconds,
                TimeUnit.SECONDS);
    }

    public Closeable installCircuitBreaker(CircuitBreaker breaker) {
        long threadId = Thread.currentThread().getId();
        CircuitBreaker decoratedCircuitBreaker = createDecoratedCircuitBreaker(breaker);
        CircuitBreaker previousCircuitBreaker = circuitBreakers.put(threadId, decoratedCircuitBreaker);
        // A new composite starts enabled, so the current thread's transaction state must be
        // applied again.
        ensureEnablementStateForExistingCircuitBreaker();
        return () -> {
            // Restores the breaker that was in place before this install, or removes the entry if
            // there was none.
            if (previousCircuitBreaker != null) {
                circuitBreakers.put(threadId, previousCircuitBreaker);
            } else {
                releaseCircuitBreaker(threadId);
            }
        };
    }

    /**
     * When a job hierarchy, which is run on one thread, calls a second job, which installs a different circuit breaker
     * it has to be combined to not get a problem if one get's released.
     */
    private CircuitBreaker createDecoratedCircuitBreaker(CircuitBreaker breaker) {
        CompositeCircuitBreaker existingCircuitBreaker = getCircuitBreaker(Thread.currentThread());
        if (existingCircuitBreaker != null) {
            return CompositeCircuitBreaker.append(existingCircuitBreaker, breaker);
        } else {
            return new CompositeCircuitBreaker(breaker);
        }
    }

    private void releaseCircuitBreaker(long threadId) {
        circuitBreakers.remove(threadId);
    }

    public void stop() {
        if (taskFuture != null) {
            // Interrupts a run in progress; the executor stays alive, so start() can schedule the
            // task again.
            taskFuture.cancel(true);
        }
    }

    /**
     * Marks the current {@link Thread} as being involved in a transaction.
     * 
     * A transaction is a unit of work, within which {@link InterruptedException}s should not be thrown.
     */
    public Closeable startTransaction() {
        transactionActive.set(true);
        ensureEnablementStateForExistingCircuitBreaker();
        return () -> {
            transactionActive.set(false);
            ensureEnablementStateForExistingCircuitBreaker();
        };
    }

    private void ensureEnablementStateForExistingCircuitBreaker() {
        CompositeCircuitBreaker existingBreaker = getCircuitBreaker(Thread.currentThread());
        if (existingBreaker != null) {
            existingBreaker.setEnabled(!transactionActive.get());
        }
    }

    private @Nullable CompositeCircuitBreaker getCircuitBreaker(Thread thread) {
        CircuitBreaker existingBreaker = circuitBreakers.get(thread.getId());
        // Cast holds because installCircuitBreaker only stores CompositeCircuitBreaker instances.
        return (CompositeCircuitBreaker) existingBreaker;
    }

    List<CircuitBreaker> getCircuitBreakers() {
        return ImmutableList.copyOf(circuitBreakers.values());
    }

    public boolean isTransactionActiveOnCurrentThread() {
        return transactionActive.get();
    }

}
