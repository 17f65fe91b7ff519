package com.selvovo.artifacts.partial;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.schema.StandardField;
import com.selvovo.internal.artifacts.partial.BlockListArtifactFieldProfile;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Builder for block-list {@link ArtifactProfile profiles}. The builder includes the {@link Field fields} of the
 * handle and scope {@link Schema schemas} and records field and type exclusions which are specified by the user.
 * 
 * @see AllowListArtifactProfileBuilder
 * @see ArtifactProfile
 */
public class BlockListArtifactProfileBuilder {
    /**
     * Filled only in create(), from the two schemas. This builder has no way to include fields
     * directly.
     */
    private final Set<Field<?>> includedFields = new HashSet<Field<?>>();
    private final Set<StandardField> excludedStandardFields = new HashSet<StandardField>();
    private final Set<FieldTemplate<?>> excludedFieldTemplates = new HashSet<FieldTemplate<?>>();

    /**
     * The builder only records these classes. Matching them against field types or component types
     * is left to the profile.
     */
    private final Set<Class<?>> excludedFieldTypes = new HashSet<Class<?>>();
    private final Set<Class<?>> excludedFieldComponentTypes = new HashSet<Class<?>>();
    private final Schema handleSchema;
    private final Schema scopeSchema;

    /**
     * Constructs a new, default builder.
     */
    BlockListArtifactProfileBuilder(final Schema handleSchema, final Schema scopeSchema) {
        this.handleSchema = handleSchema;
        this.scopeSchema = scopeSchema;
    }

    /**
     * Exclude a {@link StandardField standard field}. This field will be excluded regardless of whether it may be found
     * within a given {@link Schema}.
     * 
     * @param standardField
     *            the {@link StandardField standard field} to exclude
     * @param standardFields
     *            a list of {@link StandardField standard fields} to exclude
     * @return this builder
     */
    public BlockListArtifactProfileBuilder exclude(final StandardField standardField,
            final StandardField... standardFields) {
        // The varargs array itself and each element are checked separately, so an explicit null
        // array and a null entry are both rejected.
        Preconditions.checkNotNull(standardField, "standardField must not be null");
        Preconditions.checkNotNull(standardFields, "standardFields must not be null");

        List<StandardField> standardFieldsList = Lists.asList(standardField, standardFields);
        com.selvovo.internal.artifacts.Preconditions.checkNonNullElements(standardFieldsList,
                "No StandardField may be null");

        excludedStandardFields.addAll(standardFieldsList);
        return this;
    }

    /**
     * Exclude a field associated with the {@link FieldTemplate field template}.
     * 
     * @param fieldTemplate
     *            the {@link FieldTemplate field template} to exclude
     * @param fieldTemplates
     *            a list of {@link FieldTemplate field templates} to exclude
     * @return this builder
     */
    public BlockListArtifactProfileBuilder excludeFieldTemplate(final FieldTemplate<?> fieldTemplate,
            final FieldTemplate<?>... fieldTemplates) {

        Preconditions.checkNotNull(fieldTemplate, "FieldTemplate must not be null");
        Preconditions.checkNotNull(fieldTemplates, "FieldTemplate must not be null");

        List<FieldTemplate<?>> fieldTemplatesList = Lists.asList(fieldTemplate, fieldTemplates);
        com.selvovo.internal.artifacts.Preconditions.checkNonNullElements(fieldTemplatesList,
                "No FieldTemplate may be null");

        // Templates are recorded as given. Excluding a template that matches no field has no
        // effect here.
        excludedFieldTemplates.addAll(fieldTemplatesList);
        return this;
    }

    /**
     * Exclude fields of the specified types <em>and any fields which are assignable to that {@code class}</em>.
     * 
     * @param fieldType
     *            the field {@link Class fieldType} to exclude
     * @param fieldTypes
     *            a list of {@link Class field types} to exclude
     * @return this builder
     */
    public BlockListArtifactProfileBuilder excludeType(final Class<?> fieldType, final Class<?>... fieldTypes) {
        Preconditions.checkNotNull(fieldType, "fieldType must not be null");
        Preconditions.checkNotNull(fieldTypes, "fieldTypes must not be null");

        List<Class<?>> fieldTypesList = Lists.asList(fieldType, fieldTypes);
        com.selvovo.internal.artifacts.Preconditions.checkNonNullElements(fieldTypesList,
                "No field type may be null");

        // Repeating a type across calls stores it once, because the exclusions are sets.
        excludedFieldTypes.addAll(fieldTypesList);
        return this;
    }

    /**
     * Excludes all composite field component types which are assignable from one or more of the specified
     * component types.
     * 
     * @param componentType
     *            the component {@link Class type} to exclude
     * @param componentTypes
     *            a list of component {@link Class types} to exclude
     * @return this builder
     */
    public BlockListArtifactProfileBuilder excludeComponentType(final Class<?> componentType,
            final Class<?>... componentTypes) {
        Preconditions.checkNotNull(componentType, "componentType must not be null");
        Preconditions.checkNotNull(componentTypes, "componentTypes must not be null");

        List<Class<?>> componentTypesList = Lists.asList(componentType, componentTypes);
        com.selvovo.internal.artifacts.Preconditions.checkNonNullElements(componentTypesList,
                "No field component type may be null");

        excludedFieldComponentTypes.addAll(componentTypesList);
        return this;
    }

    /**
     * Produces a new {@link BlockListArtifactFieldProfile} instance from the exclusions specified on this builder.
     * 
     * @return the new profile
     */
    public ArtifactProfile create() {

        // The schema fields are added in create() rather than in the constructor. Repeated
        // create() calls add to the same set, and duplicates are stored once.
        includedFields.addAll(handleSchema.getFields());
        includedFields.addAll(scopeSchema.getFields());

        // No exclusion is required. A builder with none yields a profile over every handle and
        // scope schema field.
        return new BlockListArtifactFieldProfile(includedFields, excludedStandardFields, excludedFieldTemplates,
                excludedFieldTypes, excludedFieldComponentTypes);
    }
}
