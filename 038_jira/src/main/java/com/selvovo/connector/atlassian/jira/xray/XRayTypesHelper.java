/*
 * Defines the Xray test-run artifact type and helpers that recognise it, either by type value or
 * by a formatted key of the form XRay-Test-Run-<id>, and builds that key and a summary text from a
 * test run.
 */
package com.selvovo.connector.atlassian.jira.xray;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.model.xray.JiraXRayTestRun;
import com.selvovo.connector.atlassian.jira.schema.JiraXRayFolderSchema;
import com.selvovo.connector.atlassian.jira.search.JiraKeySearchDefinition;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/***
 * Utility class to help xray-specific type management
 *
 */
public class XRayTypesHelper {

    private static final String XRAY_PREFIX = "xray-onprem";

    /**
     * The id comes out as xray-onpremtest-run, since the prefix and the lowercased name are joined
     * with no separator.
     */
    public static final ValueWithLabel XRAY_TEST_RUN = ValueWithLabel.builder().id(getTypeId("test-run"))
            .label("XRay Test Run").create();

    public static List<ValueWithLabel> getXRayTypes() {
        // The returned list is unmodifiable and holds the test-run type plus the folder type.
        return Collections.unmodifiableList(Arrays.asList(XRAY_TEST_RUN, JiraXRayFolderSchema.X_RAY_FOLDER_TYPE));
    }

    private static String getTypeId(String typename) {
        // Lowercasing uses the default locale, so the result can differ under locales with special
        // case rules.
        return XRAY_PREFIX + typename.toLowerCase(Locale.getDefault());
    }

    public static boolean isXRayTestRunType(Entity scope) {
        ValueWithLabel type = scope.getAttributeChecked(ArtifactFields.TYPE);
        return isXRayTestRunType(type);
    }

    public static boolean isXRayTestRunType(ValueWithLabel type) {
        return type.equals(XRAY_TEST_RUN);
    }

    public static boolean isXRayTestRunFormattedIdSearchDefinition(SearchDefinition searchDefinition) {
        // The schema is checked for the key field first, so getAttributeChecked is only called
        // when the field exists.
        return (searchDefinition.getSchema().hasField(JiraKeySearchDefinition.KEY))
                && isValidJiraXRayTestRunFormattedId(
                        searchDefinition.getAttributeChecked(JiraKeySearchDefinition.KEY));
    }

    public static String createTestRunSummaryField(JiraXRayTestRun jiraXRayTestRun) {
        return MessageFormat.format("XRay Test run ID:{0} from Test Execution: {1} and Test Case {2}",
                jiraXRayTestRun.getId(), jiraXRayTestRun.getTestExecKey(), jiraXRayTestRun.getTestKey());
    }

    public static String createTestRunFormattedId(JiraXRayTestRun jiraXRayTestRun) {
        // A null run id fails fast with NullPointerException instead of being formatted as the
        // text null.
        Preconditions.checkNotNull(jiraXRayTestRun.getId());
        return MessageFormat.format("XRay-Test-Run-{0}", jiraXRayTestRun.getId());
    }

    @VisibleForTesting
    public static boolean isValidJiraXRayTestRunFormattedId(String key) {
        // Matches the whole string, case-sensitively: XRay-Test-Run-42 passes, while
        // XRay-Test-Run- and xray-test-run-42 do not.
        return key.matches("^XRay-Test-Run-[0-9]{1,}$");
    }
}
