package com.selvovo.artifacts.exceptions;

/**
 * Exception thrown from connector when it detects that it has exceeded a rate limit with its backing data store.
 */
public class RateLimitExceededException extends ConnectorTransportException {

    private static final long serialVersionUID = 1L;

    public RateLimitExceededException() {
        // The message is fixed, and no cause is attached.
        super("Too many requests");
    }

}
