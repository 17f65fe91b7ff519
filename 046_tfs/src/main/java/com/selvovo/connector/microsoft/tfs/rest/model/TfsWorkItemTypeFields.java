/*
 * Holds the "value" array of a work item type's fields; getFields returns a read-only view, or an
 * empty list when the array is absent.
 */
package com.selvovo.connector.microsoft.tfs.rest.model;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class TfsWorkItemTypeFields {

    @SerializedName(value = "value")
    private List<TfsWorkItemTypeField> fields;

    public TfsWorkItemTypeFields() {
    }

    public List<TfsWorkItemTypeField> getFields() {
        return fields == null ? Collections.emptyList() : Collections.unmodifiableList(fields);
    }

}
