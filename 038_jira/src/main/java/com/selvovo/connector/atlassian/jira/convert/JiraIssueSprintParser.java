/*
 * Extracts a sprint's id and name from the bracketed text form of a sprint, such as
 * "Sprint@1[id=12,name=Sprint 3,state=ACTIVE]". parseSprintId finds the id with a regular
 * expression. parseSprintLabel takes the text between the first '[' and the last ']' and requires
 * exactly one "name=" key. It then reads that key's value up to the next key=value pair.
 */
package com.selvovo.connector.atlassian.jira.convert;

import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JiraIssueSprintParser {

    private static final String NAME_KEY = "name=";
    /**
     * The id must follow '[' or ',' and be followed by ',' or ']'. Only digits are captured, so
     * "[id=12,..." gives "12" while "xid=12" does not match.
     */
    private static final Pattern SPRINT_ID_REGEX = Pattern.compile("[\\[,]id=(\\d+)[,\\]]");
    /**
     * Group 1 lazily captures the text before the first ",key=value" whose key is letters only. A
     * comma inside a name stays in the name unless letters and '=' follow it.
     */
    private static final Pattern NEXT_PROPERTY = Pattern.compile("(.*?)(,[a-zA-Z]*=[^,]+).*");

    public Optional<String> parseSprintId(String sprintRepresentation) {
        Matcher matcher = SPRINT_ID_REGEX.matcher(sprintRepresentation);
        if (matcher.find()) {
            return Optional.of(matcher.group(1));
        }
        return Optional.empty();
    }

    Optional<String> parseSprintLabel(String rawValue) {
        String parameters = getParameterString(rawValue);
        // Zero occurrences or more than one occurrence of "name=" give an empty result, so an
        // ambiguous name is never picked.
        if (!hasSingleLabelProperty(parameters)) {
            return Optional.empty();
        }
        // Skips past "name=". For "id=12,name=Sprint 3,state=ACTIVE" the remainder is "Sprint
        // 3,state=ACTIVE".
        String remainingParametersStartingWithNameValue = parameters.substring(getNameValueStartIndex(parameters));
        String nameValue = getNameValue(remainingParametersStartingWithNameValue);
        return Optional.of(nameValue);
    }

    private String getParameterString(String rawValue) {
        int openingBracket = rawValue.indexOf('[');
        int closingBracket = rawValue.lastIndexOf(']');
        // This is true when there is no '[' or when the last ']' comes before it, including a
        // missing ']' (index -1). The empty string then has no "name=", so parseSprintLabel
        // returns empty.
        boolean hasEnclosingBrackets = openingBracket == -1 || openingBracket > closingBracket;
        if (hasEnclosingBrackets) {
            return "";
        }
        return rawValue.substring(openingBracket + 1, closingBracket);
    }

    private boolean hasSingleLabelProperty(String parameters) {
        int firstIndex = parameters.indexOf(NAME_KEY);
        return firstIndex > -1 && parameters.lastIndexOf(NAME_KEY) == firstIndex;
    }

    private int getNameValueStartIndex(String parameters) {
        return parameters.indexOf(NAME_KEY) + NAME_KEY.length();
    }

    private String getNameValue(String remainingParametersStartingWithName) {
        Matcher matcher = NEXT_PROPERTY.matcher(remainingParametersStartingWithName);
        boolean matches = matcher.matches();
        int count = matcher.groupCount();
        // The pattern always has two groups, so this test reduces to whether it matched. "Sprint
        // 3,state=ACTIVE" gives "Sprint 3". A remainder with no further property, such as "Sprint
        // 3", fails to match and is returned whole.
        if (matches && count == 2) {
            return matcher.group(1);
        }
        return remainingParametersStartingWithName;
    }
}
