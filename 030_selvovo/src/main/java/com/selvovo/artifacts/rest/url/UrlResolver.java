package com.selvovo.artifacts.rest.url;

import com.google.inject.ImplementedBy;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.internal.artifacts.rest.url.RepositoryUrlResolver;

/**
 * Resolves repository URL templates into fully-resolved URLs.
 *
 * @noextend
 */
@NoExtend
@ImplementedBy(RepositoryUrlResolver.class)
public interface UrlResolver {

    /**
     * Resolves a given URL template into a full URL.
     *
     * @param urlTemplate
     *            the templated URL
     * @param variableValues
     *            the collection of values to apply to variables in the template
     * @return the fully resolved URL
     */
    String resolve(String urlTemplate, Object... variableValues);
}
