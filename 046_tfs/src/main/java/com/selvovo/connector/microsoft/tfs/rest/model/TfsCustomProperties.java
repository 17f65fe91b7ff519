/*
 * Gson model of the customProperties object of an error body, which maps only its
 * RuleValidationErrors array. A missing array gives an empty list, so callers can loop over it
 * without a null check.
 */
package com.selvovo.connector.microsoft.tfs.rest.model;

import com.google.gson.annotations.SerializedName;
import java.util.Collections;
import java.util.List;

public class TfsCustomProperties {

    @SerializedName(value = "RuleValidationErrors")
    private List<TfsRuleValidationError> ruleValidationErrors;

    public TfsCustomProperties() {
    }

    public List<TfsRuleValidationError> getRuleValidationErrors() {
        return ruleValidationErrors != null ? ruleValidationErrors : Collections.<TfsRuleValidationError> emptyList();
    }
}
