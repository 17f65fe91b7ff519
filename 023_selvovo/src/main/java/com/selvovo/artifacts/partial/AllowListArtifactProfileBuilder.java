package com.selvovo.artifacts.partial;

import com.google.common.collect.Lists;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.schema.StandardField;
import com.selvovo.internal.artifacts.Preconditions;
import com.selvovo.internal.artifacts.partial.AllowListArtifactFieldProfile;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Builder for allow-list {@link ArtifactProfile profiles}. The builder includes
 * {@link StandardField standard fields}, {@link Field fields}, and (implicitly) the field
 * dependencies (which are necessary for proper schema construction) of those fields which have been added by the
 * builder.
 * 
 * @see BlockListArtifactProfileBuilder
 * @see ArtifactProfile
 */
public class AllowListArtifactProfileBuilder {
    /**
     * Sets, so repeated includes and dependencies shared by several fields are stored only once.
     */
    private final Set<StandardField> standardFields = new HashSet<StandardField>();
    private final Set<Field<?>> fields = new HashSet<Field<?>>();
    private final Schema handleSchema;
    private final Schema scopeSchema;

    /**
     * Constructs a new, empty builder, which allows no fields.
     */
    AllowListArtifactProfileBuilder(final Schema handleSchema, final Schema scopeSchema) {
        this.handleSchema = handleSchema;
        this.scopeSchema = scopeSchema;
    }

    /**
     * 
     * Includes one or more {@link StandardField standard fields} in the builder.
     * 
     * @param standardField
     *            the {@link StandardField standard field} to include
     * @param standardFields
     *            a list of {@link StandardField standard fields} to include
     * @return this builder
     */
    public AllowListArtifactProfileBuilder include(final StandardField standardField,
            final StandardField... standardFields) {
        // Lists.asList puts the first argument ahead of the varargs array, so at least one
        // standard field is always required and every element is null-checked.
        final List<StandardField> standardFieldsList = Lists.asList(standardField, standardFields);
        Preconditions.checkNonNullElements(standardFieldsList, "Standard field must not be null");
        this.standardFields.addAll(standardFieldsList);
        return this;
    }

    /**
     * 
     * Includes one or more {@link Field fields} in the builder.
     * 
     * @param fields
     *            a list of {@link Field fields} to include
     * @return this builder
     */
    public AllowListArtifactProfileBuilder include(final List<Field<?>> fields) {
        com.google.common.base.Preconditions.checkNotNull(fields, "Fields must not be null");
        // Each field goes through include(Field), so every listed field also brings in its
        // dependencies.
        fields.forEach(this::include);
        return this;
    }

    /**
     * Includes a {@link Field field} in the builder.
     * 
     * @param field
     *            {@link Field} to include
     * @return this builder
     */
    public AllowListArtifactProfileBuilder include(final Field<?> field) {
        com.google.common.base.Preconditions.checkNotNull(field, "Field must not be null");
        fields.add(field);
        // Only the fields returned by dependencies() are added. include(Field) is not re-entered
        // for them.
        fields.addAll(field.dependencies()); // Add dependencies for schema construction
        return this;
    }

    /**
     * Create a new {@link AllowListArtifactFieldProfile} from the accumulated
     * {@link #include(StandardField, StandardField...) standard fields},
     * {@link #include(Field) included fields} <em>and the supplied schema</em>.
     * 
     * @return a new {@link AllowListArtifactFieldProfile}
     * @throws IllegalStateException
     *             if this builder does not include any standard fields or fields
     */
    public ArtifactProfile create() {
        // This check runs before the schema fields are added, so it counts only what the caller
        // included. A builder with nothing included fails even though the schemas have fields.
        com.google.common.base.Preconditions.checkState(!standardFields.isEmpty() || !fields.isEmpty(),
                "Must provide at least one field or standard field");
        // Handle and scope schema fields, with their dependencies, are always part of the profile,
        // whatever the caller chose. Calling create() twice adds them again, and the sets absorb
        // the repeats.
        include(handleSchema.getFields());
        include(scopeSchema.getFields());
        return new AllowListArtifactFieldProfile(fields, standardFields);
    }

}
