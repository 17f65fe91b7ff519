/*
 * Metadata of one field on a work item type, read from JSON and turned into
 * TfsWorkItemTypeFieldMetadata by toWorkItemTypeFieldMetadata. Each getter replaces a missing
 * value with an empty string, an empty list or FALSE, so the conversion never passes null.
 */
package com.selvovo.connector.microsoft.tfs.rest.model;

import com.google.gson.annotations.SerializedName;
import com.selvovo.connector.microsoft.tfs.repository.TfsWorkItemTypeFieldMetadata;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

public class TfsWorkItemTypeField {

    @SerializedName(value = "allowedValues")
    private List<String> allowedValues;

    @SerializedName(value = "helpText")
    private String helpText;

    @SerializedName(value = "alwaysRequired")
    private Boolean alwaysRequired;

    @SerializedName(value = "referenceName")
    private String referenceName;

    @SerializedName(value = "name")
    private String name;

    @SerializedName(value = "defaultValue")
    private Object defaultValue;

    public TfsWorkItemTypeField() {
    }

    public TfsWorkItemTypeFieldMetadata toWorkItemTypeFieldMetadata() {
        // A field counts as having allowed values when the list is non-empty; the list itself is
        // not passed on.
        return new TfsWorkItemTypeFieldMetadata(getReferenceName(), getHelpText(), getName(),
                !getAllowedValues().isEmpty(), isAlwaysRequired(), hasDefaultValue());
    }

    public String getReferenceName() {
        return Optional.ofNullable(referenceName).orElse("");
    }

    public String getHelpText() {
        return Optional.ofNullable(helpText).orElse("");
    }

    public List<String> getAllowedValues() {
        return allowedValues == null ? Collections.<String> emptyList() : Collections.unmodifiableList(allowedValues);
    }

    /**
     * Returns a boxed Boolean that is FALSE, never null, when the JSON omitted alwaysRequired.
     */
    public Boolean isAlwaysRequired() {
        return Optional.ofNullable(alwaysRequired).orElse(Boolean.FALSE);
    }

    public String getName() {
        return Optional.ofNullable(name).orElse("");
    }

    /**
     * A default of "" counts as absent, but any non-string default, including 0 or false, counts
     * as present.
     */
    public boolean hasDefaultValue() {
        if (defaultValue instanceof String) {
            return isNonEmptyString((String) defaultValue);
        } else {
            return defaultValue != null;
        }
    }

    private static boolean isNonEmptyString(String value) {
        return value != null && !value.isEmpty();
    }

}
