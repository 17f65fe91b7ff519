package com.selvovo.internal.artifacts.loader;

/**
 * Encapsulation of an error encountered when loading a connector.
 */
public class ConnectorLoaderFailure {
    private final Throwable cause;
    private final ConnectorLocator source;

    /**
     * No null checks are made, so cause and source are stored as given.
     */
    ConnectorLoaderFailure(Throwable cause, ConnectorLocator source) {
        this.cause = cause;
        this.source = source;
    }

    /**
     * Returns the cause of this failure.
     * @return cause
     */
    public Throwable getCause() {
        return cause;
    }

    ConnectorLocator getSource() {
        return source;
    }

    @Override
    public String toString() {
        // Includes both the cause and the locator, so the failing source can be identified.
        return new StringBuilder("ConnectorLoaderFailure [cause=").append(cause).append(", source=").append(source)
                .append("]").toString();
    }

}
