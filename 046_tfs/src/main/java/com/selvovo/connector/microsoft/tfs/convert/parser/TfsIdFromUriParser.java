/*
 * Pulls a numeric id out of a URI's path using a regex whose first group holds the id. A missing
 * path, no match, an empty group, or digits that don't fit a long all give an empty result rather
 * than an error.
 */
package com.selvovo.connector.microsoft.tfs.convert.parser;

import java.net.URI;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class TfsIdFromUriParser {

    private final Pattern idPattern;

    public TfsIdFromUriParser(Pattern idPattern) {
        this.idPattern = idPattern;
    }

    public Optional<Long> extractIdFromUri(String url) {
        // URI.create throws IllegalArgumentException on a malformed string, and nothing here
        // catches it.
        URI uri = URI.create(url);
        return extractIdFromUriPath(getUriPath(uri));
    }

    private String getUriPath(URI uri) {
        return Optional.ofNullable(uri.getPath()).orElse("");
    }

    private Optional<Long> extractIdFromUriPath(String path) {
        Matcher idMatcher = idPattern.matcher(path);
        // find, not matches, so the pattern may sit anywhere in the path.
        if (idMatcher.find()) {
            String idAsString = extractIdAsString(idMatcher);
            return convertIdToLong(idAsString);
        }
        return Optional.empty();
    }

    private String extractIdAsString(Matcher idMatcher) {
        return Optional.ofNullable(idMatcher.group(1)).orElse("");
    }

    private Optional<Long> convertIdToLong(String idAsString) {
        try {
            return Optional.of(Long.parseLong(idAsString));
        } catch (NumberFormatException e) {
            return Optional.empty();
        }
    }
}
