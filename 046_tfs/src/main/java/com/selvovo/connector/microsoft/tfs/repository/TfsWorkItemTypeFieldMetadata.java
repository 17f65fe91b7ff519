/*
 * Immutable value describing how one field behaves within a specific work item type: reference
 * name, name, help text, and whether it has allowed values, is always required or has a default
 * value. TfsWorkItemTypeField::toWorkItemTypeFieldMetadata creates it for the type-field
 * retriever.
 */
package com.selvovo.connector.microsoft.tfs.repository;

public class TfsWorkItemTypeFieldMetadata {

    private final String referenceName;
    private final String helpText;
    private final String name;
    private final boolean hasAllowedValues;
    private final boolean alwaysRequired;
    private final boolean hasDefaultValue;

    /**
     * The three trailing booleans are positional. Keep callers in the order hasAllowedValues,
     * alwaysRequired, hasDefaultValue.
     */
    public TfsWorkItemTypeFieldMetadata(String referenceName, String helpText, String name, boolean hasAllowedValues,
            boolean alwaysRequired, boolean hasDefaultValue) {
        super();
        this.referenceName = referenceName;
        this.helpText = helpText;
        this.name = name;
        this.hasAllowedValues = hasAllowedValues;
        this.alwaysRequired = alwaysRequired;
        this.hasDefaultValue = hasDefaultValue;
    }

    public String getReferenceName() {
        return referenceName;
    }

    public String getHelpText() {
        return helpText;
    }

    public String getName() {
        return name;
    }

    public boolean hasAllowedValues() {
        return hasAllowedValues;
    }

    public boolean isAlwaysRequired() {
        return alwaysRequired;
    }

    public boolean hasDefaultValue() {
        return hasDefaultValue;
    }

}
