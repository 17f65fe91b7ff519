/*
 * Immutable value holding one work item field's metadata: reference name, label, type, and flags
 * for identity, picklist, suggested picklist and read-only.
 * TfsWorkItemField::toWorkItemFieldMetadata produces instances for the field retriever, and every
 * field is final with getters only.
 */
package com.selvovo.connector.microsoft.tfs.repository;

public class TfsWorkItemFieldMetadata {

    private final String referenceName;
    private final String label;
    private final boolean isIdentity;
    private final boolean isPicklist;
    private final boolean isPicklistSuggested;
    private final String type;
    private final boolean readOnly;

    /**
     * Arguments are positional and mostly booleans. Swapping isIdentity, isPicklist,
     * isPicklistSuggested or readOnly still compiles, so keep call sites in this exact order.
     */
    public TfsWorkItemFieldMetadata(String referenceName, String label, boolean isIdentity, boolean isPicklist,
            boolean isPicklistSuggested, String type, boolean readOnly) {
        super();
        this.referenceName = referenceName;
        this.label = label;
        this.isIdentity = isIdentity;
        this.isPicklist = isPicklist;
        this.isPicklistSuggested = isPicklistSuggested;
        this.type = type;
        this.readOnly = readOnly;
    }

    public String getReferenceName() {
        return referenceName;
    }

    public String getLabel() {
        return label;
    }

    public boolean isIdentity() {
        return isIdentity;
    }

    public boolean isPicklist() {
        return isPicklist;
    }

    public boolean isPicklistSuggested() {
        return isPicklistSuggested;
    }

    public String getType() {
        return type;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

}
