/*
 * Holds one test item found by a search, read by Gson: its id, its revision, the test case title
 * and the run it belongs to. The run arrives as a nested object, and only its "id" entry is used.
 */
package com.selvovo.connector.microsoft.tfs.rest.model;

import com.google.gson.annotations.SerializedName;
import java.util.Map;

public class TfsTestItemSearchResult {

    @SerializedName(value = "id")
    private Long id;

    @SerializedName(value = "revision")
    private Long revision;

    @SerializedName(value = "testCaseTitle")
    private String testCaseTitle;

    @SerializedName(value = "testRun")
    private Map<String, Object> testRun;

    public TfsTestItemSearchResult() {
    }

    public Long getId() {
        return id;
    }

    public Long getRevision() {
        return revision;
    }

    public String getTestCaseTitle() {
        return testCaseTitle;
    }

    /**
     * The id of the run a result belongs to, or null for a run itself.
     */
    public Long getTestRunId() {
        Object runId = testRun != null ? testRun.get("id") : null;
        // The id passes through its text and BigDecimal because Gson reads numbers in an untyped
        // map as Double. For example, 12.0 becomes "12.0" and then 12, and a quoted "12" also
        // works. A fractional or out-of-range value throws ArithmeticException from
        // longValueExact, and non-numeric text throws NumberFormatException.
        return runId != null ? Long.valueOf(new java.math.BigDecimal(String.valueOf(runId)).longValueExact()) : null;
    }
}
