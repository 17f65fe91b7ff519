/*
 * Expands a URL pattern by replacing each placeholder with a resolved and encoded value. For each
 * match parsed from the pattern, explicit placeholders use the positional arguments and all others
 * need the injected AutoResolvingStrategy, which createExplicitOnlyResolver leaves out. Each value
 * must be non-null. Collections become comma-joined lists of their encoded elements, and label or
 * link types contribute their ids.
 */
package com.selvovo.internal.artifacts.rest.url;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.rest.url.UrlResolver;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabels;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class RepositoryUrlResolver implements UrlResolver {
    @Nullable
    private final AutoResolvingStrategy autoResolver;

    @Inject
    RepositoryUrlResolver(@Nullable AutoResolvingStrategy autoResolver) {
        this.autoResolver = autoResolver;
    }

    /**
     * With no auto resolver, any placeholder that is not explicit fails with
     * IllegalStateException.
     */
    public static UrlResolver createExplicitOnlyResolver() {
        return new RepositoryUrlResolver(null);
    }

    @Override
    public String resolve(String urlPattern, Object... explicitVariables) {
        Preconditions.checkNotNull(urlPattern, "urlPattern must not be null");
        Preconditions.checkNotNull(explicitVariables, "explicitVariables must not be null");

        List<UrlVariableMatch> matches = UrlVariableMatch.parse(urlPattern);
        String url = urlPattern;
        // Built once from the original pattern; the position of its '?' is compared with each
        // match's start index.
        ReplacementEncoder encoder = new ReplacementEncoder(url);

        for (UrlVariableMatch variableMatch : matches) {
            // A new ExplicitVariableStrategy is built for each explicit match and rechecks the
            // argument count, so a count mismatch fails at the first explicit placeholder.
            UrlVariableStrategy strategy = createResolverStrategy(urlPattern, variableMatch, explicitVariables);
            url = replace(variableMatch, url, strategy, encoder);
        }

        return url;
    }

    private UrlVariableStrategy createResolverStrategy(String urlPattern, UrlVariableMatch match,
            Object[] explicitVariables) {
        if (match.isExplicitVariable()) {
            return new ExplicitVariableStrategy(urlPattern, explicitVariables);
        } else {
            Preconditions.checkState(autoResolver != null,
                    "Unable to resolve variable %s without entity support. UrlResolver must be injected for this support",
                    match.getVariablePattern());
            return Preconditions.checkNotNull(autoResolver);
        }
    }

    private String replace(UrlVariableMatch variableMatch, String url, UrlVariableStrategy strategy,
            ReplacementEncoder encoder) {
        Object rawValue = getValueChecked(variableMatch, strategy);
        String encodedValue = asString(variableMatch, rawValue, encoder);
        // String.replace swaps every occurrence of this placeholder text, not only the one at the
        // match position.
        return url.replace(variableMatch.getVariablePattern(), encodedValue);
    }

    private String asString(UrlVariableMatch variableMatch, Object rawValue, ReplacementEncoder encoder) {
        if (rawValue instanceof Collection) {
            Collection<?> values = (Collection<?>) rawValue;
            // Example: the list ["a b", "c"] in a path becomes a%20b,c; the joining comma itself
            // is not escaped.
            return values.stream().map(v -> asString(variableMatch, v, encoder)).collect(Collectors.joining(","));
        } else {
            String value = convertToString(rawValue);
            return encoder.encode(variableMatch, value);
        }
    }

    private Object getValueChecked(UrlVariableMatch match, UrlVariableStrategy strategy) {
        Object rawValue = strategy.resolve(match);
        // Null means no strategy found a value; here that is an error, not an empty substitution.
        Preconditions.checkState(rawValue != null, "No non-null value found for variable %s",
                match.getVariablePattern());
        return rawValue;
    }

    private String convertToString(Object value) {
        // Label-bearing values and container links contribute their id instead of their toString
        // form.
        if (value instanceof ValueWithLabels.ToValueWithLabel) {
            return ((ValueWithLabels.ToValueWithLabel) value).toValueWithLabel().getId();
        } else if (value instanceof ValueWithLabel) {
            return ((ValueWithLabel) value).getId();
        } else if (value instanceof ContainerLink && ((ContainerLink) value).getId() != null) {
            return Preconditions.checkNotNull(((ContainerLink) value).getId());
        } else {
            return value.toString();
        }
    }

}
