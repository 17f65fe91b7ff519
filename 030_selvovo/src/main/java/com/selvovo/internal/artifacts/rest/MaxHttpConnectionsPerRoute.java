/*
 * Resolves the per-route connection limit from a system property once, at construction, and keeps
 * the result for get.
 */
package com.selvovo.internal.artifacts.rest;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.text.MessageFormat;

/**
 * Helper for connection manager creation that determines the maximum HTTP connections per route.
 */
class MaxHttpConnectionsPerRoute {
    private static final String SYSTEM_PROPERTY_DEFAULT_MAX_PER_ROUTE = "artifacts.rest.ClientConnectionManager.defaultMaxPerRoute";
    private static final int DEFAULT_MAX_PER_ROUTE = 100;
    private final int maxConnectionsPerRoute;

    public MaxHttpConnectionsPerRoute() {
        this(System.getProperty(SYSTEM_PROPERTY_DEFAULT_MAX_PER_ROUTE));
    }

    MaxHttpConnectionsPerRoute(String configurationString) {
        this.maxConnectionsPerRoute = determineMaxConfigurationsPerRoute(configurationString);
    }

    public int get() {
        return maxConnectionsPerRoute;
    }

    /**
     * An empty or missing value gives 100, and "8" gives 8. "0" and "-3" fail the precondition.
     * "abc" and " 8" fail to parse, because parseInt does not trim.
     */
    private int determineMaxConfigurationsPerRoute(String configurationString) {
        if (Strings.isNullOrEmpty(configurationString)) {
            return DEFAULT_MAX_PER_ROUTE;
        }

        try {
            int defaultMaxPerRoute = Integer.parseInt(configurationString);
            // The IllegalArgumentException from checkArgument is not a NumberFormatException, so
            // it passes the catch below unchanged instead of being rewrapped.
            Preconditions.checkArgument(defaultMaxPerRoute > 0,
                    MessageFormat.format("System property {0} ({1}) may not be zero or negative",
                            SYSTEM_PROPERTY_DEFAULT_MAX_PER_ROUTE, defaultMaxPerRoute));
            return defaultMaxPerRoute;
        } catch (NumberFormatException e) {
            // An unparseable value is rethrown as an IllegalArgumentException that names the
            // property and the raw string, with the parse error as its cause.
            throw new IllegalArgumentException(MessageFormat.format("System property {0} ({1}) must be an integer",
                    SYSTEM_PROPERTY_DEFAULT_MAX_PER_ROUTE, configurationString), e);
        }
    }
}
