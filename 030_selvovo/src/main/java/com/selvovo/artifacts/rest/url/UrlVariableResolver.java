package com.selvovo.artifacts.rest.url;

/**
 * Resolves place-holder values in a URL template into the actual values to be injected at runtime.
 */
public abstract class UrlVariableResolver {


    /**
     * Resolves a placeholder in a URL template.
     *
     * @param context
     *            the entity context
     * @return the resolved value
     */
    public abstract String resolve(EntityContext context);

    /**
     * Predicate method indicating whether resolved values for this variable must be URL-encoded. Implementors should
     * override this method to indicate that encoding should be disabled if their {@link #resolve(EntityContext) resolve}
     * method performs its own encoding.
     *
     * @return {@code true} if resolved values should be encoded, {@code false} otherwise
     */
    public boolean requiresEncoding() {
        // Resolved values are encoded by default. A resolver that encodes its own output must
        // return false, or its values are encoded twice, for example "%20" becomes "%2520".
        return true;
    }

}
