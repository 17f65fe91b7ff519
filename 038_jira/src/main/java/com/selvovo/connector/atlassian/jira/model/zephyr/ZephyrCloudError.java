package com.selvovo.connector.atlassian.jira.model.zephyr;

/**
 * Known numeric error codes of the cloud API. ZephyrCloudErrorResponse matches them against its
 * errorCode.
 */
public enum ZephyrCloudError {
    /**
     * An error encountered processing a request.
     */
    PROBLEM_PROCESSING_REQUEST(104),

    /**
     * The cycle field was not found or is invalid.
     */
    CYCLE_FIELD_NOT_FOUND_OR_INVALID(113),

    /**
     * The attachment was not found or is invalid.
     */
    ATTACHMENT_NOT_FOUND_OR_INVALID(120),

    /**
     * The cycle was not found or is invalid.
     */
    CYCLE_NOT_FOUND_OR_INVALID(121),

    /**
     * The execution was not found or is not valid
     */
    EXECUTION_NOT_FOUND_OR_INVALID(122),

    /**
     * The issue was not found or is invalid
     */
    ISSUE_NOT_FOUND_OR_INVALID(123);

    /**
     * Codes must stay unique, because the lookup takes the first constant with a matching code.
     */
    private final int code;

    ZephyrCloudError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
