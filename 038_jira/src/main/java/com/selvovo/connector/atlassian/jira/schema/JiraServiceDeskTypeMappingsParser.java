/*
 * Turns the free-text service desk type mapping setting into a map from project to a map of
 * request type to issue type. The text is split in levels: semicolon between projects, colon
 * between a project and its pairs, comma between pairs and equals within a pair. Each split skips
 * a delimiter that has a backslash before it, and the backslashes are removed only after all
 * splitting, so escaped delimiters survive as literal text. A malformed project segment is skipped
 * silently, while a malformed pair throws and aborts the whole parse. The result is written to the
 * debug log before it is returned.
 */
package com.selvovo.connector.atlassian.jira.schema;

import com.google.common.base.Splitter;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JiraServiceDeskTypeMappingsParser {

    private final static Logger LOGGER = LoggerFactory.getLogger(JiraServiceDeskTypeMappingsParser.class);

    /**
     * Parses string input from user and returns a map of mappings. json:
     * { "projectKey1": {
     * "ServiceDeskIssueType1": "JiraIssueType1",
     * "ServiceDeskIssueType2": "JiraIssueType2"
     * },
     * "projectKey2": {
     * "ServiceDeskIssueType3": "JiraIssueType3",
     * "ServiceDeskIssueType4": "JiraIssueType4"
     * },
     * }
     */
    public final static Map<String, Map<String, String>> parseMappingString(String typeMapping) {
        // The outer map ignores case, so "projA" and "PROJA" share one key and lookups ignore case
        // too. The inner maps are plain HashMaps and stay case-sensitive.
        final Map<String, Map<String, String>> mappingsByProject = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

        // split map on ; not preceded by escape char "\"
        final List<String> typeMappingStringsByProject = Splitter.onPattern("(?<!\\\\);\\s*").splitToList(typeMapping);
        // Empty input splits into one empty segment. That segment fails the validity check, so the
        // result is an empty map.
        for (String projectMapping : typeMappingStringsByProject) {
            // ...split project from type mappings on : not preceded by escape char "\"
            final List<String> projectAndTypesMapping = Splitter.onPattern("(?<!\\\\):\\s*").splitToList(projectMapping);
            // A segment is skipped when it has no unescaped colon, more than one, or an empty
            // side. For example, "Proj A" and "A: x=y: z" are both dropped.
            if (projectAndTypesMappingIsNotValid(projectAndTypesMapping)) {
                continue;
            }

            // The splits trim whitespace only after a delimiter, except the equals split, which
            // trims both sides. Spaces before a colon therefore stay in the project name.
            final String project = unescapeLiteralDelimiters(projectAndTypesMapping.get(0));
            final String mappings = projectAndTypesMapping.get(1);
            final Map<String, String> mappingsMap = new HashMap<String, String>();
            // split type mapping string into a List and iterate...
            for (String typesMapping : Splitter.onPattern("(?<!\\\\),\\s*").splitToList(mappings)) {
                // split request and issue types on = and remove whitespace
                final List<String> requestTypeAndIssueType = Splitter.onPattern("\\s*(?<!\\\\)=\\s*").splitToList(typesMapping);
                // A pair without exactly one unescaped equals sign throws IllegalStateException.
                // For example, "A=B=C", or the empty pair left by a trailing comma in "X=Y,", ends
                // the whole parse.
                validateTypeMapping(requestTypeAndIssueType, typesMapping);

                // Unescaping happens only now, so "A\:B=C" keeps its colon through the splits and
                // becomes request type "A:B" mapped to issue type "C".
                final String requestType = unescapeLiteralDelimiters(requestTypeAndIssueType.get(0));
                final String issueType = unescapeLiteralDelimiters(requestTypeAndIssueType.get(1));

                // A repeated request type within one project keeps the last issue type given.
                mappingsMap.put(requestType, issueType);
            }
            // A project that appears twice, ignoring case, has its earlier pairs replaced
            // wholesale rather than merged.
            mappingsByProject.put(project, mappingsMap);
        }

        logParsingOutput(typeMapping, mappingsByProject);

        return mappingsByProject;
    }

    private static boolean projectAndTypesMappingIsNotValid(final List<String> projectAndTypesMapping) {
        if (projectAndTypesMapping.size() != 2) {
            return true;
        }
        for (String mapping : projectAndTypesMapping) {
            if (mapping.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private static void validateTypeMapping(final List<String> requestTypeAndIssueType, final String mapping) {
        if (requestTypeAndIssueType.size() != 2) {
            throw new IllegalStateException(MessageFormat.format("Two types must be provided for type mapping ''{0}''", mapping));
        }
    }

    /**
     * Each pattern matches a backslash followed by one of the four delimiters. Any other backslash
     * is left in place, so "a\=b" becomes "a=b" but "a\b" stays unchanged.
     */
    private static final String unescapeLiteralDelimiters(String originalValue) {
        return originalValue.replaceAll("\\\\:", ":") // unescape colon
            .replaceAll("\\\\;", ";") // unescape semicolon
            .replaceAll("\\\\,", ",") // unescape comma
            .replaceAll("\\\\=", "="); // unescape equals
    }

    /**
     * The text is assembled on every call but written only when debug logging is enabled. Projects
     * appear in case-insensitive order, while pairs within a project come in HashMap order, which
     * is not specified.
     */
    private static void logParsingOutput(final String typeMapping,
            final Map<String, Map<String, String>> mappingsByProject) {
        final StringBuilder builder = new StringBuilder("Service Desk Type Mapping value \n\n")
            .append(typeMapping)
            .append("\n\nwas parsed as:\n\n");

        for (Map.Entry<String, Map<String, String>> mapping : mappingsByProject.entrySet()) {
            final String project = mapping.getKey();
            builder.append("\"")
                .append(project)
                .append("\"\n");

            Map<String, String> typeMappings = mapping.getValue();
            for (Map.Entry<String, String> typesMapping : typeMappings.entrySet()) {
                builder.append("\t\"")
                    .append(typesMapping.getKey())
                    .append("\" = \"")
                    .append(typesMapping.getValue())
                    .append("\"\n");
            }
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(builder.toString());
        }
    }

    // Utility class. Do not instantiate.
    private JiraServiceDeskTypeMappingsParser() {
    }
}
