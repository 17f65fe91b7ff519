package com.selvovo.artifacts.schema;

/**
 * Indicates the volatility of a field.
 */
public enum Volatility {
    /**
     * Reordering these constants changes their ordinal() and compareTo results.
     */
    STABLE,
    VOLATILE,
    VOLATILE_WHEN_EMPTY
}
