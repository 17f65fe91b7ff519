package com.selvovo.connector.atlassian.jira.zephyr;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.primitives.Longs;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.JiraHandleStrategy;
import com.selvovo.connector.atlassian.jira.model.JiraProject;
import com.selvovo.connector.atlassian.jira.model.JiraServerIssueType;
import com.selvovo.connector.atlassian.jira.search.JiraKeySearchDefinition;
import com.selvovo.connector.atlassian.jira.search.JiraZephyrListSearchTypesOperation;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Helper class for basic operations on Zephyr types.
 *
 */
public class ZephyrHelper {

    /**
     * Type ids are this prefix plus a name, e.g. "zephyr-cycle"; getUriPathforType strips it off
     * again.
     */
    private static final String ZEPHYR_PREFIX = "zephyr-";

    public static final String PROPERTY_ZEPHYR_TYPE = "jira.zephyr.type";

    /**
     * The cycle id used for ad hoc executions; ZephyrCloudCompositeId accepts "-1" as an issue
     * part.
     */
    public static final String AD_HOC_TEST_CYCLE_ID_STRING = "-1";

    public static final String ZEPHYR_TEST_TYPE_DESCRIPTION = "This Issue Type is used to create Zephyr Test within Jira.";
    /**
     * Used only to choose among several issue types all named "Test".
     */
    private static final String STANDARD_TEST_TYPE_ID = "10000";

    /**
     * Id "zephyr-execution". isZephyrType checks only that PROPERTY_ZEPHYR_TYPE is present, not
     * its value.
     */
    public static final ValueWithLabel TEST_EXECUTION = ValueWithLabel.create(getTypeId("execution"),
            "Test Execution",
            ImmutableMap.of(PROPERTY_ZEPHYR_TYPE, "true"));

    public static final ValueWithLabel TEST_CYCLE = ValueWithLabel.create(getTypeId("cycle"),
            "Test Cycle",
            ImmutableMap.of(PROPERTY_ZEPHYR_TYPE, "true"));

    /**
     * @param scope
     *            the scope to test
     * @return true when the given scope is a type used by Zephyr, false otherwise.
     */
    public static boolean isZephyrType(Entity scope) {
        // The TYPE attribute must be a ValueWithLabel, or reading it fails.
        ValueWithLabel type = scope.getAttributeChecked(ArtifactFields.TYPE);
        return isZephyrType(type);
    }

    /**
     * @param type
     *            the type to test
     * @return true when the given type is a type used by Zephyr, false otherwise.
     */
    public static boolean isZephyrType(ValueWithLabel type) {
        return type.hasProperty(PROPERTY_ZEPHYR_TYPE);
    }

    /**
     * Compares ids only; label and properties are ignored.
     */
    public static boolean isZephyrExecution(ValueWithLabel type) {
        return Objects.equals(type.getId(), TEST_EXECUTION.getId());
    }

    public static boolean isZephyrCycle(ValueWithLabel type) {
        return Objects.equals(type.getId(), TEST_CYCLE.getId());
    }

    /**
     * Favourite Filter is the filter that is set in Jira.
     * 
     * @return true if {@link SearchDefinition} is for searching {@link Entity} with
     *         {@link JiraZephyrListSearchTypesOperation#FAVORITE_TEST_EXECUTION_FILTER} search type.
     */
    public static boolean isFavouriteExecutionFilterSearchDefinition(SearchDefinition searchDefinition) {
        return JiraZephyrListSearchTypesOperation.FAVORITE_TEST_EXECUTION_FILTER.equals(searchDefinition
                .getSearchType());
    }

    /**
     * True only when the schema has a KEY field and the key parses as a long.
     */
    public static boolean isZephyrOnPremiseFormattedIdSearchDefinition(SearchDefinition searchDefinition) {
        /**
         * Jira on-premise(only) versions have an internal and formatted id.
         * <p>
         * It uses <code>key</code> attribute to store formatted id for zephyr objects.
         * <p>
         * Compare zephyr on-premise artifacts by formatted id.
         * 
         * @see JiraKeySearchDefinition#KEY
         */
        return searchDefinition.getSchema().hasField(JiraKeySearchDefinition.KEY)
                && getZephyrOnPremiseObjectId(searchDefinition) != null;
    }

    @Nullable
    public static Long getZephyrOnPremiseObjectId(SearchDefinition searchDefinition) {
        // Null for a key that is not a plain decimal number, e.g. "PRJ-12" gives null and "12"
        // gives 12.
        return Longs.tryParse(searchDefinition.<String> getAttributeChecked(JiraKeySearchDefinition.KEY));
    }

    public static JiraHandleStrategy.ApiDescriptor getApiId(ValueWithLabel type) {
        // Any other type, Zephyr or not, falls through to the exception.
        if (isZephyrExecution(type)) {
            return JiraHandleStrategy.ApiDescriptor.ZEPHYR_TEST_EXECUTION;
        } else if (isZephyrCycle(type)) {
            return JiraHandleStrategy.ApiDescriptor.ZEPHYR_TEST_CYCLE;
        }
        throw new ConnectorException("Unsupported Zephyr type: " + type.getId());
    }

    public static List<ValueWithLabel> getZephyrTypes() {
        return Collections.unmodifiableList(Arrays.asList(TEST_EXECUTION, TEST_CYCLE));
    }

    private static String getTypeId(String typename) {
        return ZEPHYR_PREFIX + typename.toLowerCase(Locale.getDefault());
    }

    /**
     * For the type provided returns the path used in the request endpoint.
     */
    public static String getUriPathforType(ValueWithLabel type) {
        // Only meaningful for ids that start with ZEPHYR_PREFIX, e.g. "zephyr-execution" gives
        // "execution".
        return type.getId().substring(ZEPHYR_PREFIX.length());
    }

    public static String getProjectId(String projectKey, RestClient restClient) {
        // The project key is filled in for {0}.
        JiraProject project = restClient.createGet("{#basepath}/project/{0}", projectKey)
                .execute(JiraProject.class)
                .getPayload();

        // Throws NullPointerException if the returned project has no id.
        return Preconditions.checkNotNull(project.getId());
    }

    @Nullable
    public static JiraServerIssueType getZephyrTestType(List<JiraServerIssueType> types) {
        // First try to get Test type by a distinctive description
        JiraServerIssueType testType = getTestTypeByDescription(types);
        // then try to get a "normal" standard Test type
        return testType != null ? testType : getTestTypeByNameAndId(types);

    }

    @Nullable
    private static JiraServerIssueType getTestTypeByDescription(List<JiraServerIssueType> types) {
        // Requires an exact, case-sensitive match of the whole description.
        return types.stream()
                .filter(t -> t.getDescription().equals(ZEPHYR_TEST_TYPE_DESCRIPTION))
                .findFirst()
                .orElse(null);

    }

    @Nullable
    private static JiraServerIssueType getTestTypeByNameAndId(List<JiraServerIssueType> types) {
        // The name must be exactly "Test". A set is used, so equal entries count once.
        Set<JiraServerIssueType> candidates = types.stream()
                .filter(t -> Objects.equals(t.getName(), "Test"))
                .collect(Collectors.toSet());
        // With several candidates, only the one with STANDARD_TEST_TYPE_ID is returned. If none
        // has that id, the result is null rather than an arbitrary pick.
        if (candidates.size() > 1) {
            // if we have multiple options, try to get out the standard one based on an id
            return candidates.stream()
                    .filter(t -> t.getId().equals(STANDARD_TEST_TYPE_ID))
                    .findFirst()
                    .orElse(null);
        }
        // Exactly one candidate is returned as is; no candidates gives null.
        return candidates.isEmpty() ? null : candidates.iterator().next();
    }

    /**
     * Static helpers only.
     */
    private ZephyrHelper() {

    }
}
