package com.selvovo.artifacts.spi;

import com.google.common.base.Preconditions;
import com.google.common.escape.Escaper;
import com.google.common.net.UrlEscapers;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A utility class which contains methods that aid in handling the Uri Variable pattern as defined in RFC 6570.
 * <p>
 * <em>Note:</em> This is much more limited than RFC 6570 in that it only recognizes variables of the following form.
 * <p>
 * Uri patterns:
 * <ul>
 * <li>{variablename}
 * <li>{variablename:unencoded}
 * </ul>
 * The colon prefixed variable modifier disables URI encoding. In this case there is no distinction between a form
 * parameter variable and a path segment variable.
 */
public class UriUtil {

    /**
     * Variable names are ASCII letters and digits only. Braces holding anything else stay as
     * literal text. Group 1 is the name, and group 2 is present only for the ":unencoded"
     * modifier.
     */
    private static final Pattern PATTERN_URI_VARIABLE = Pattern.compile("\\{([a-zA-Z0-9]+)(\\:unencoded)?\\}");

    /**
     * Substitutes form parameter variables contained within the provided uri with the given values.
     * <p>
     * The order in which the values are substituted is based upon the order in which the variables occur as defined by
     * {@link Matcher#find()}.
     * 
     * @param uri
     *            a non-null uri which may or may not contain variables
     * @param values
     *            a non-null array of values that are to be used in place of the the variable symbol.
     * @return a url-form-parameter escaped string in which all variables have been replaced.
     */
    public static String replaceFormParameters(String uri, Object... values) {
        return replaceVariables(UrlEscapers.urlFormParameterEscaper(), uri, values);
    }

    /**
     * Substitutes path segment variables contained within the provided uri with the given values.
     * <p>
     * The order in which the values are substituted is based upon the order in which the variables occur as defined by
     * {@link Matcher#find()}.
     * 
     * @param uri
     *            a non-null uri which may or may not contain variables
     * @param values
     *            a non-null array of values that are to be used in place of the the variable symbol.
     * @return a url-path-segment escaped string in which all variables have been replaced.
     */
    public static String replacePathSegments(String uri, Object... values) {
        return replaceVariables(UrlEscapers.urlPathSegmentEscaper(), uri, values);
    }

    /**
     * Substitutes variables contained within the provided uri with the given values.
     * <p>
     * The occurrence of question marks in the uri is used to determine whether the uri contains only path segment
     * variables or a mix of path segment variables and form parameter variables. Only one question mark is allowed.
     * <p>
     * The order in which the values are substituted is based upon the order in which the variables occur as defined by
     * {@link Matcher#find()}.
     * 
     * @param uri
     *            a non-null uri which may or may not contain variables
     * @param values
     *            a non-null array of values that are to be used in place of the the variable symbol.
     * @return a string in which path segment variables are url-path-segment escaped, form parameter variables are
     *         url-form-parameter escaped, and all variables have been replaced.
     */
    public static String replaceUriVariables(String uri, Object... values) {
        Preconditions.checkNotNull(uri, "Must provide a uri");
        Preconditions.checkNotNull(values, "Must provide values");
        // String.split drops trailing empty strings. A uri made only of question marks gives zero
        // parts, and "a?" gives one part, so it is treated as path only.
        String[] parts = uri.split("\\?");

        Preconditions.checkArgument(parts.length <= 2, 
                "uri must contain zero or one question marks.  Found %s question marks in '%s'",
                parts.length - 1, uri);
        // A zero-length split only comes from a uri made of question marks, and it returns a
        // single "?".
        if (parts.length == 0) {
            // A single question mark
            return "?";
        } else if (parts.length == 1) {
            // This handles no question mark, or only trailing ones. Literal text, including "?",
            // is copied unescaped, and only variable values are escaped.
            return replacePathSegments(uri, values);
        } else {
            return replaceMixedVariables(uri, parts, values);
        }
    }

    private static String replaceMixedVariables(String uri, String[] parts, Object[] values) {
        Preconditions.checkState(parts.length == 2);
        // Values are consumed in order: the first N fill path variables and the rest fill form
        // variables. For "/p/{id}?q={term}" with ("a b", "a b"), the result is "/p/a%20b?q=a+b".
        int numberOfPathSegmentVariables = computeNumberOfVariables(parts[0]);
        int numberOfFormParameterVariables = computeNumberOfVariables(parts[1]);
        // The total count is checked before slicing, so neither copyOfRange can run past the
        // array.
        checkNumberOfVariables(uri, numberOfPathSegmentVariables + numberOfFormParameterVariables, values);
        String pathSegments = replacePathSegments(parts[0],
                Arrays.copyOfRange(values, 0, numberOfPathSegmentVariables));
        String formParameters = replaceFormParameters(parts[1],
                Arrays.copyOfRange(values, numberOfPathSegmentVariables, values.length));
        return pathSegments + '?' + formParameters;
    }

    private static int computeNumberOfVariables(String value) {
        int matches = 0;
        Matcher matcher = PATTERN_URI_VARIABLE.matcher(value);
        while (matcher.find()) {
            matches++;
        }
        return matches;
    }

    /**
     * The escaper applies only to values of encoded variables.
     */
    static String replaceVariables(Escaper escaper, String uri, Object... values) {
        Preconditions.checkNotNull(uri, "Must provide a uri");
        Preconditions.checkNotNull(values, "Must provide values");

        // The value count must equal the variable count exactly. Extra values also fail with
        // IllegalArgumentException.
        checkNumberOfVariables(uri, computeNumberOfVariables(uri), values);

        String result = "";
        Matcher matcher = PATTERN_URI_VARIABLE.matcher(uri);
        int lastEnd = 0;
        int varIndex = 0;
        while (matcher.find()) {
            int start = matcher.start();
            if (start > lastEnd) {
                result += uri.substring(lastEnd, start);
            }
            Preconditions.checkArgument(varIndex < values.length,
                    "Must provide value for variable position %s ('%s')", varIndex, matcher.group(1));
            Object value = values[varIndex++];
            // A null value replaces its variable with nothing.
            if (value != null) {
                // An ":unencoded" value is appended through its toString, without escaping.
                if (matcher.group(2) == null) {
                    value = escaper.escape(String.valueOf(value));
                }
                result += value;
            }
            lastEnd = matcher.end();
        }
        // This copies the literal text after the last variable, or the whole uri when it has no
        // variables.
        if (lastEnd < uri.length()) {
            result += uri.substring(lastEnd, uri.length());
        }
        return result;
    }

    private static void checkNumberOfVariables(String uri, int numberOfVariables, Object... values) {
        Preconditions.checkArgument(values.length == numberOfVariables,
                "Number of parameters must match number of variable substitutions.  Found %s parameters for" +
                        " '%s' but expected %s.", values.length, uri, numberOfVariables);
    }

    private UriUtil() {
    }
}
