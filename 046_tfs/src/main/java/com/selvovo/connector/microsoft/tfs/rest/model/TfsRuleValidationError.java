/*
 * Holds one rule validation error that Gson reads from a JSON response: the reference name of the
 * field, its status flags and the message. All three are exposed read-only.
 */
package com.selvovo.connector.microsoft.tfs.rest.model;

import com.google.gson.annotations.SerializedName;

public class TfsRuleValidationError {

    @SerializedName(value = "fieldReferenceName")
    private String fieldReferenceName;

    @SerializedName(value = "fieldStatusFlags")
    private String fieldStatusFlags;

    @SerializedName(value = "errorMessage")
    private String errorMessage;

    public TfsRuleValidationError() {
    }

    public String getFieldReferenceName() {
        return fieldReferenceName;
    }

    public String getFieldStatusFlags() {
        // Absent flags read as empty text, so callers can test or split the value without a null
        // check.
        return fieldStatusFlags != null ? fieldStatusFlags : "";
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
