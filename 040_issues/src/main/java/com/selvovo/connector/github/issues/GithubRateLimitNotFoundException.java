/*
 * Reports a not-found response from the rate limit endpoint, and always wraps the
 * ConnectorException that caused it.
 */
package com.selvovo.connector.github.issues;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.exceptions.ConnectorException;

public class GithubRateLimitNotFoundException extends ConnectorException {
    private static final long serialVersionUID = 1L;

    /**
     * A null cause throws a NullPointerException with the given message, so getCause below only
     * ever sees a ConnectorException.
     */
    public GithubRateLimitNotFoundException(ConnectorException cause) {
        super("Rate limiting is not enabled", Preconditions.checkNotNull(cause,
                "Must provide a cause for GithubRateLimitNotFoundException"));
    }

    @Override
    public ConnectorException getCause() {
        return (ConnectorException) super.getCause();
    }
}
