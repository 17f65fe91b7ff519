/*
 * Decides which schema fields take part in conversion to and from HpAlmEntity, and builds
 * HpAlmField values from them. A field is convertible when it is flagged synthetic. Otherwise it
 * must carry an API name property, its type or component type must be in ENTITY_FIELD_TYPES, and
 * it must not be a comment field. Both converters in this package iterate over
 * getConvertibleFields, and createHpAlmField keys each value by that API name.
 */
package com.selvovo.connector.hp.alm.convert;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.HpAlmConstants;
import com.selvovo.connector.hp.alm.model.HpAlmField;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.Nullable;

public class HpAlmConversionSupport {

    /**
     * Synthetic fields pass even without an API name, and the result keeps the input order.
     */
    public static List<Field<?>> getConvertibleFields(Collection<Field<?>> fields) {
        return fields.stream()
                .filter(field -> isSyntheticValue(field) || (canSetValue(field) && canConvertFieldValue(field)))
                .collect(Collectors.toList());
    }

    /**
     * Lists fields that carry an API name but whose type is not convertible, such as fields with a
     * Comment component type.
     */
    public static List<Field<?>> getNonConvertibleFields(Collection<Field<?>> fields) {
        return fields.stream().filter(field -> canSetValue(field) && !canConvertFieldValue(field))
                .collect(Collectors.toList());
    }

    /**
     * The API name is read with getPropertyChecked, so the field must carry
     * FIELD_PROPERTY_API_NAME.
     */
    public static HpAlmField createHpAlmField(Field<?> field, @Nullable String value) {
        return new HpAlmField(field.getPropertyChecked(HpAlmConstants.FIELD_PROPERTY_API_NAME), value);
    }

    public static HpAlmField createHpAlmField(Field<?> field, @Nullable List<String> values) {
        return new HpAlmField(field.getPropertyChecked(HpAlmConstants.FIELD_PROPERTY_API_NAME),
                getValueOrEmptyList(values));
    }

    private static List<String> getValueOrEmptyList(@Nullable List<String> values) {
        // A null or empty list becomes a one-element list holding an empty string, so the field
        // still appears in the model with one value.
        return (values == null || values.isEmpty()) ? ImmutableList.of("") : values;
    }

    /**
     * Determines whether the specified field is a Subject (name/summary) field.
     * 
     * @param field
     *            The field to be tested
     * @return true if the field represents a Subject, false otherwise.
     */
    public static boolean isSubjectField(Field<?> field) {
        return field.getIdentity().equals("BG_SUBJECT");
    }

    /**
     * Matched against both the field type and its component type, so a multi-value field whose
     * elements are String also counts.
     */
    static final Set<Class<?>> ENTITY_FIELD_TYPES = ImmutableSet.<Class<?>> of(Boolean.class, String.class, Date.class,
            Long.class, Revision.class, ValueWithLabel.class, RichText.class, PersonHandle.class, ContainerLink.class,
            ArtifactLink.class);

    private static boolean isCommentField(Field<?> field) {
        return field.getComponentType() == Comment.class;
    }

    private static boolean canConvertFieldValue(Field<?> field) {
        // Comment fields are rejected before the type check runs.
        if (isCommentField(field)) {
            return false;
        }
        return ENTITY_FIELD_TYPES.contains(field.getType()) || ENTITY_FIELD_TYPES.contains(field.getComponentType());
    }

    static boolean isSyntheticValue(Field<?> field) {
        // The property value is unboxed as a Boolean, and a property that is present but null
        // makes checkNotNull throw NullPointerException.
        return field.hasProperty(HpAlmConstants.FIELD_PROPERTY_IS_SYNTHETIC)
                && Preconditions
                        .checkNotNull(field.getProperty(HpAlmConstants.FIELD_PROPERTY_IS_SYNTHETIC));
    }

    /**
     * Only fields with an API name can be written to an HpAlmField.
     */
    private static boolean canSetValue(Field<?> field) {
        return field.hasProperty(HpAlmConstants.FIELD_PROPERTY_API_NAME);
    }

}
