package com.selvovo.internal.artifacts.cancellation;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A circuit breaker that is a composition of multiple other CircuitBreakers.
 */
class CompositeCircuitBreaker implements CircuitBreaker {

    /**
     * Set to false while a transaction is active, which makes abortBlockingCall do nothing.
     */
    private boolean enabled = true;
    private final List<CircuitBreaker> delegates;

    /**
     * Copies into a new list, so the given composite is left unchanged. The result starts enabled
     * whatever the source's state.
     */
    public static CompositeCircuitBreaker append(CompositeCircuitBreaker circuitBreaker, CircuitBreaker newBreaker) {
        List<CircuitBreaker> newDelegates = new ArrayList<>();
        newDelegates.addAll(circuitBreaker.delegates);
        newDelegates.add(newBreaker);
        return new CompositeCircuitBreaker(newDelegates);
    }

    public CompositeCircuitBreaker(CircuitBreaker delegate) {
        // The single-element list is immutable; append never changes it in place.
        this(Collections.singletonList(delegate));
    }

    private CompositeCircuitBreaker(List<CircuitBreaker> delegates) {
        this.delegates = delegates;
    }

    @Override
    public void abortBlockingCall() throws Exception {
        if (enabled) {

            // the circuit breakers are called in reverse order of installation, so the most recently installed
            // (innermost) one is aborted first.
            for (CircuitBreaker circuitBreaker : Lists.reverse(delegates)) {
                circuitBreaker.abortBlockingCall();
            }
        }
    }

    public void setEnabled(boolean state) {
        this.enabled = state;
    }

    public boolean isEnabled() {
        return this.enabled;
    }
}
