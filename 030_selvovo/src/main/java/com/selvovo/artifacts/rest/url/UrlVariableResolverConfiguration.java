/*
 * Keeps a one-to-one registry that maps URL placeholder names to resolver classes.
 * registerVariableResolver first validates the name, which must be non-empty and contain only
 * ASCII letters and digits. It also rejects a name or a resolver class that is already registered,
 * and only then stores the pair. getResolvers returns an immutable snapshot in registration order.
 */
package com.selvovo.artifacts.rest.url;

import com.google.common.base.CharMatcher;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableBiMap;
import com.google.common.collect.ImmutableMap;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.annotations.OperationScoped;
import com.selvovo.artifacts.spi.Configurable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Performs URL variable resolver configuration, mapping variable names to their resolvers.
 */
@NoExtend
@OperationScoped
public class UrlVariableResolverConfiguration implements Configurable {
    private static final CharMatcher DIGIT_MATCHER = CharMatcher.inRange('0', '9');
    /**
     * Only ASCII ranges are matched, so names like "repo_id", "repo-id" or ones with accented
     * letters are rejected.
     */
    private static final CharMatcher LETTER_MATCHER = CharMatcher.inRange('a', 'z').or(
            CharMatcher.inRange('A', 'Z'));
    

    /**
     * Insertion order is kept here and carried into the copies returned by getResolvers.
     */
    private final Map<String, Class<? extends UrlVariableResolver>> resolvers = new LinkedHashMap<String, Class<? extends UrlVariableResolver>>();

    /**
     * Register a new placeholder resolver
     * 
     * @param variableName
     *            the placeholder name
     * @param resolver
     *            the resolver used to resolve the placeholder
     */
    public void registerVariableResolver(String variableName,
            Class<? extends UrlVariableResolver> resolver) {
        checkResolver(variableName, resolver);

        this.resolvers.put(variableName, resolver);
    }

    private void checkResolver(String variableName, Class<? extends UrlVariableResolver> resolver) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(variableName), "variableName must not be empty");
        Preconditions.checkArgument(containsOnlyLettersOrDigits(variableName),
                "variableName must only contain letters and/or numbers");

        // Registering an existing name throws IllegalStateException instead of replacing the
        // earlier resolver.
        Preconditions.checkState(!resolvers.containsKey(variableName),
                "Found existing resolver registered for placeholder \"%s\"", variableName);
        // Each resolver class may serve only one placeholder, which keeps the values unique. That
        // uniqueness is what lets the inverse BiMap look up the existing placeholder for the error
        // message.
        Preconditions.checkState(!resolvers.containsValue(resolver),
                "%s already registered for placeholder \"%s\"", resolver.getSimpleName(), ImmutableBiMap
                        .copyOf(resolvers).inverse().get(resolver));
    }

    private boolean containsOnlyLettersOrDigits(String variableName) {
        return LETTER_MATCHER.or(DIGIT_MATCHER).matchesAllOf(variableName);
    }

    public Map<String, Class<? extends UrlVariableResolver>> getResolvers() {
        // Each call returns a new copy, so later registrations do not appear in a map obtained
        // earlier.
        return ImmutableMap.copyOf(resolvers);
    }

}
