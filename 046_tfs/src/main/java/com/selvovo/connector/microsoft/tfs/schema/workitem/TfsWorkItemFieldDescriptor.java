/*
 * Holds an immutable description of one work item field. It stores the field's type, reference
 * name, display name and description, plus six flags for read-only, required, suggested values,
 * default value, allowed values and identity. The getters for reference name, name and description
 * turn a null into an empty string. toString prints the raw stored values instead, so a null shows
 * up there as "null".
 */
package com.selvovo.connector.microsoft.tfs.schema.workitem;

import com.selvovo.connector.microsoft.tfs.schema.TfsFieldType;

import java.text.MessageFormat;
import java.util.Optional;

import org.eclipse.jdt.annotation.Nullable;

/*
 * A custom model and sanitized version of {@link FieldDefinition}.
 */
public class TfsWorkItemFieldDescriptor {
    private final TfsFieldType fieldType;
    @Nullable
    private final String referenceName;
    @Nullable
    private final String name;
    @Nullable
    private final String description;
    private final boolean isReadOnly;
    private final boolean hasSuggestedValues;
    private final boolean hasDefaultValue;
    private final boolean hasAllowedValues;
    private final boolean isRequired;
    private final boolean isIdentityField;

    /**
     * isRequired comes before the three has... flags in the parameter list, which differs from the
     * field declaration order. Callers must pass their arguments in this parameter order.
     */
    public TfsWorkItemFieldDescriptor(TfsFieldType fieldType, String referenceName, String name, String description,
                                      boolean isReadOnly, boolean isRequired, boolean hasSuggestedValues,
                                      boolean hasDefaultValue, boolean hasAllowedValues, boolean isIdentityField) {
        this.fieldType = fieldType;
        this.referenceName = referenceName;
        this.name = name;
        this.description = description;
        this.isReadOnly = isReadOnly;
        this.isRequired = isRequired;
        this.hasSuggestedValues = hasSuggestedValues;
        this.hasDefaultValue = hasDefaultValue;
        this.hasAllowedValues = hasAllowedValues;
        this.isIdentityField = isIdentityField;
    }

    public String getReferenceName() {
        return Optional.ofNullable(referenceName).orElse("");
    }

    public String getName() {
        return Optional.ofNullable(name).orElse("");
    }

    public TfsFieldType getType() {
        return fieldType;
    }

    @Nullable
    public String getDescription() {
        return Optional.ofNullable(description).orElse("");
    }

    public boolean isReadOnly() {
        return isReadOnly;
    }

    public boolean isRequired() {
        return isRequired;
    }

    public boolean hasSuggestedValues() {
        return hasSuggestedValues;
    }

    public boolean hasDefaultValue() {
        return hasDefaultValue;
    }

    public boolean hasAllowedValues() {
        return hasAllowedValues;
    }

    public boolean isIdentityField() {
        return isIdentityField;
    }

    @Override
    public String toString() {
        // The quoted '{' and '}' print literal braces, since MessageFormat would otherwise read
        // them as placeholders. For example, a title field prints as {ReferenceName: System.Title,
        // Name: Title, ...}.
        return MessageFormat.format(
                "'{'ReferenceName: {0}, Name: {1}, Type: {2}, Description: {3}, HasAllowedValues: {4}, "
                        + "HasSuggestedValues: {5}, HasDefaultValue: {6}, IsIdentityField: {7}, isReadOnly: {8}, "
                        + "isRequired: {9}'}'",
                referenceName, name, fieldType, description, hasAllowedValues, hasSuggestedValues, hasDefaultValue,
                isIdentityField, isReadOnly, isRequired);
    }
}
