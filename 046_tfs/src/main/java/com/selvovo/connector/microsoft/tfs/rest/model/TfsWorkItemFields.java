/*
 * Gson-bound holder of a "value" array of work item fields; the getter yields an empty list
 * instead of null when the array is missing.
 */
package com.selvovo.connector.microsoft.tfs.rest.model;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class TfsWorkItemFields {

    @SerializedName(value = "value")
    private List<TfsWorkItemField> fields;

    public TfsWorkItemFields() {
    }

    public List<TfsWorkItemField> getFields() {
        return fields != null ? fields : Collections.emptyList();
    }

}
