/*
 * Holds the one shared instance of each SDK scope, so bindings and the code that enters or seeds a
 * scope use the same object.
 */
package com.selvovo.internal.artifacts.modules;

public class SdkScopes {

    public static final RepositoryScope REPOSITORY = new RepositoryScope();

    /**
     * Scope for a single operation
     */
    public static final SeedableScope OPERATION = new ReentrantThreadLocalScope("SdkScopes.OPERATION");

    public static final SeedableScope VALUE_CONVERSION = new ReentrantThreadLocalScope("SdkScopes.VALUE_CONVERSION");
}
