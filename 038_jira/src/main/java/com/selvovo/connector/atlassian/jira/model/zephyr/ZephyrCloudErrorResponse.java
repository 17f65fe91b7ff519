package com.selvovo.connector.atlassian.jira.model.zephyr;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.MoreObjects;

import java.util.Arrays;
import java.util.Objects;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Error body that may carry a message in "error" or "clientMessage", and optionally a numeric
 * code.
 */
public class ZephyrCloudErrorResponse {

    @VisibleForTesting
    protected String error;

    private String clientMessage;

    @VisibleForTesting
    protected Integer errorCode;

    /**
     * Retrieves the error message.
     *
     * @return the error message
     */
    public String getMessage() {
        // "error" takes precedence, and "clientMessage" is used only when "error" is null.
        return error == null ? clientMessage : error;
    }

    /**
     * Retrieves the error type if applicable.
     *
     * @return the error that occurred if the error code matches
     * the small set of API errors
     */
    @Nullable
    public ZephyrCloudError getError() {
        // This exact text maps to EXECUTION_NOT_FOUND_OR_INVALID whatever errorCode says, because
        // it is checked before the code.
        if ("Can't find such execution in db.".equals(error)) {
            return ZephyrCloudError.EXECUTION_NOT_FOUND_OR_INVALID;
        }
        // A code with no matching constant gives null.
        if (errorCode != null) {
            return Arrays.stream(ZephyrCloudError.values()).filter(e -> Objects.equals(e.getCode(), errorCode))
                    .findFirst()
                    .orElse(null);
        }
        return null;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("error", error)
                .add("clientMessage", clientMessage)
                .add("errorCode", errorCode)
                .toString();
    }
}
