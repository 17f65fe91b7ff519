/*
 * Describes one work item field definition read by Gson and converts it into the connector's
 * TfsWorkItemFieldMetadata. The JSON "name" is kept as the label.
 */
package com.selvovo.connector.microsoft.tfs.rest.model;

import com.google.gson.annotations.SerializedName;
import com.selvovo.connector.microsoft.tfs.repository.TfsWorkItemFieldMetadata;

public class TfsWorkItemField {

    @SerializedName(value = "name")
    private String label;

    @SerializedName(value = "referenceName")
    private String referenceName;

    @SerializedName(value = "type")
    private String type;

    @SerializedName(value = "readOnly")
    private Boolean readOnly;

    @SerializedName(value = "isIdentity")
    private Boolean identity;

    @SerializedName(value = "isPicklist")
    private Boolean picklist;

    @SerializedName(value = "isPicklistSuggested")
    private Boolean picklistSuggested;

    public TfsWorkItemField() {
    }

    /**
     * An absent name, reference name or type reads as empty text, here and in the two getters
     * below. The metadata built from them therefore never receives a null text.
     */
    public String getLabel() {
        return label != null ? label : "";
    }

    public String getReferenceName() {
        return referenceName != null ? referenceName : "";
    }

    public String getType() {
        return type != null ? type : "";
    }

    public TfsWorkItemFieldMetadata toWorkItemFieldMetadata() {
        // Each optional flag becomes false when it is absent or null, through Boolean.TRUE.equals.
        // The arguments go in this order: reference name, label, identity, picklist, suggested
        // picklist, type, read-only.
        return new TfsWorkItemFieldMetadata(getReferenceName(), getLabel(), Boolean.TRUE.equals(identity),
                Boolean.TRUE.equals(picklist), Boolean.TRUE.equals(picklistSuggested), getType(),
                Boolean.TRUE.equals(readOnly));
    }
}
