package com.selvovo.internal.artifacts.cancellation;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Periodic pass that aborts the blocking call of any thread that has been interrupted.
 */
class CircuitBreakerTask implements Runnable {
    private final Map<Long, CircuitBreaker> circuitBreakersbyThreadId;
    private final Logger logger;

    public CircuitBreakerTask(Map<Long, CircuitBreaker> circuitBreakersByThreadId) {
        this(circuitBreakersByThreadId, LoggerFactory.getLogger(CircuitBreakerTask.class));
    }

    /**
     * Constructor taking an explicit logger.
     */
    CircuitBreakerTask(Map<Long, CircuitBreaker> circuitBreakersByThreadId, Logger logger) {
        this.circuitBreakersbyThreadId = circuitBreakersByThreadId;
        this.logger = logger;
    }

    @Override
    public void run() {
        ThreadFinder threadFinder = new ThreadFinder();
        for (Map.Entry<Long, CircuitBreaker> breaker : circuitBreakersbyThreadId.entrySet()) {
            try {
                Long threadId = breaker.getKey();
                Thread thread = threadFinder.findThreadById(threadId);
                if (thread != null) {
                    if (!thread.isInterrupted()) {
                        continue;
                    }
                    abortIfBlocked(thread, breaker.getValue());
                }
                // Runs after a successful check when the thread was not found or was interrupted. If
                // the abort throws, this line is skipped and the entry is kept for the next pass.
                circuitBreakersbyThreadId.remove(threadId);
            } catch (Exception e) {
                // May be a normal exception encountered while the connector is working normally.
                logger.trace("Failed while running circuit breaker", e);
            }
        }
    }

    private void abortIfBlocked(Thread thread, CircuitBreaker circuitBreaker) throws Exception {
        // Only interrupted threads are aborted; a live thread that was not interrupted keeps
        // its entry.
        if (thread.isInterrupted()) {
            circuitBreaker.abortBlockingCall();
        }
    }
}
