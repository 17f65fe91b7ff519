package com.selvovo.internal.artifacts.cancellation;

/**
 * Handle to a API specific means of aborting a API call without having to wait for a timeout.
 */
@FunctionalInterface
public interface CircuitBreaker {
    /**
     * Aborts the currently installed call of the remote server.
     * 
     * @throws Exception
     */
    public void abortBlockingCall() throws Exception;
}
