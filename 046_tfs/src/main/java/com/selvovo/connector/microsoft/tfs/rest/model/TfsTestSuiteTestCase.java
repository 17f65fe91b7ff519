/*
 * Reads a test plan API answer that lists the test cases of a suite, and exposes the first of
 * them. For that case, the title and revision come from the field list of its work item. Its test
 * point is looked up per configuration among its point assignments. The nested TestCaseWorkItem
 * and PointAssignment only carry JSON values, which TestCase reads.
 */
package com.selvovo.connector.microsoft.tfs.rest.model;

import com.google.gson.annotations.SerializedName;
import com.selvovo.artifacts.types.ValueWithLabel;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * The test case of a suite as answered by the test plan REST API: the work item with its title and
 * revision, and the test points assigned per configuration.
 */
public class TfsTestSuiteTestCase {

    /**
     * One test case of the suite.
     */
    public static class TestCase {

        @SerializedName(value = "workItem")
        private TestCaseWorkItem workItem;

        @SerializedName(value = "pointAssignments")
        private List<PointAssignment> pointAssignments;

        public TestCase() {
        }

        public String getSummary() {
            // Gives null when the work item or its title is missing. getRevision below behaves the
            // same for System.Rev.
            return workItem != null ? workItem.getField("System.Title") : null;
        }

        public String getRevision() {
            return workItem != null ? workItem.getField("System.Rev") : null;
        }

        /**
         * The test point of this case for the given configuration, if it has one.
         */
        public Optional<String> getTestPoint(ValueWithLabel configuration) {
            // With no assignments, no configuration has a point. Otherwise the first assignment
            // whose configuration id equals the given configuration's id supplies its point id.
            // The configuration and its id must not be null, because equals is called on the id.
            if (pointAssignments == null) {
                return Optional.empty();
            }
            return pointAssignments.stream()
                    .filter(point -> configuration.getId().equals(point.configurationId))
                    .map(point -> point.id)
                    .findFirst();
        }
    }

    static class TestCaseWorkItem {

        @SerializedName(value = "id")
        private Long id;

        @SerializedName(value = "workItemFields")
        private List<Map<String, Object>> workItemFields;

        /**
         * Searches each map of the field list in order and returns the first non-null value found
         * under the name, as text. If no map has the name, the result is null.
         */
        String getField(String name) {
            if (workItemFields != null) {
                for (Map<String, Object> field : workItemFields) {
                    Object value = field.get(name);
                    if (value != null) {
                        // Gson reads JSON numbers in these maps as Double, so whole numbers are
                        // printed without a fraction. For example, a revision of 3.0 gives "3",
                        // 2.5 stays "2.5", and texts are returned unchanged.
                        return value instanceof Double && ((Double) value) == Math.rint((Double) value)
                                ? String.valueOf(((Double) value).longValue()) : value.toString();
                    }
                }
            }
            return null;
        }
    }

    static class PointAssignment {

        @SerializedName(value = "id")
        private String id;

        @SerializedName(value = "configurationId")
        private String configurationId;
    }

    @SerializedName(value = "value")
    private List<TestCase> testCases;

    public TfsTestSuiteTestCase() {
    }

    public Optional<TestCase> getTestCase() {
        // Only the first test case is used. An absent list, an empty list or a null first entry
        // each give an empty Optional.
        return testCases == null || testCases.isEmpty() ? Optional.empty() : Optional.ofNullable(testCases.get(0));
    }
}
