/*
 * Finds brace-delimited variables in a URL template and records each one with its name, full
 * matched text, two flags and start offset. The parse method scans the template from left to
 * right, so the returned list follows template order and holds one entry for each occurrence,
 * duplicates included. All fields are fixed at construction except the encoding flag, which
 * callers may change later through the setter.
 */
package com.selvovo.internal.artifacts.rest.url;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Match representing a url variable found within a URL template.
 */
public class UrlVariableMatch {

    /**
     * Group 0 is the whole match, braces included.
     */
    private static final int GROUP_VARIABLE_PATTERN = 0;

    private static final int GROUP_RESOLVE_INDICATOR = 1;

    private static final int GROUP_VARIABLE_NAME = 2;

    private static final int GROUP_ENCODING = 3;

    /**
     * A leading "#" clears the explicit flag and a trailing ":unencoded" clears the encoding flag.
     * The lazy name group needs at least one character, so "{}" is skipped. For example,
     * "/a/{#id:unencoded}" gives the name "id".
     */
    private static final Pattern PATTERN_URI_VARIABLE = Pattern.compile("\\{(#)?(.+?)(\\:unencoded)?\\}");

    private final String variableName;

    private final String variablePattern;

    private final boolean isExplicitVariable;

    private boolean requiresEncoding;

    private final int startIndex;

    UrlVariableMatch(String variableName, String variablePattern, boolean isExplicitVariable, boolean requiresEncoding,
            int startIndex) {
        super();
        this.variableName = variableName;
        this.variablePattern = variablePattern;
        this.isExplicitVariable = isExplicitVariable;
        this.requiresEncoding = requiresEncoding;
        this.startIndex = startIndex;
    }

    public static List<UrlVariableMatch> parse(String urlPattern) {
        Matcher matcher = PATTERN_URI_VARIABLE.matcher(urlPattern);
        List<UrlVariableMatch> matches = new ArrayList<>();

        while (matcher.find()) {
            String variableName = matcher.group(GROUP_VARIABLE_NAME);
            String variablePattern = matcher.group(GROUP_VARIABLE_PATTERN);
            // Without "#", group 1 is null, so the variable counts as explicit.
            boolean isExplicitVariable = matcher.group(GROUP_RESOLVE_INDICATOR) == null;
            boolean requiresEncoding = matcher.group(GROUP_ENCODING) == null;
            // This is the offset of the opening "{" in the template.
            int startIndex = matcher.start();
            matches.add(new UrlVariableMatch(variableName, variablePattern, isExplicitVariable, requiresEncoding,
                    startIndex));
        }
        return matches;
    }

    public String getVariableName() {
        return variableName;
    }

    /**
     * matched pattern, in the form, "{...}"
     */
    public String getVariablePattern() {
        return variablePattern;
    }

    public boolean isExplicitVariable() {
        return isExplicitVariable;
    }

    public boolean isEncodingRequired() {
        return requiresEncoding;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setRequiresEncoding(boolean requiresEncoding) {
        this.requiresEncoding = requiresEncoding;
    }

}
