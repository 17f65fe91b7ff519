package com.selvovo.artifacts.types;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactRepositoryHandle;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.internal.artifacts.schema.AttributeHolder;
import com.selvovo.internal.artifacts.types.DefaultPersonHandleBuilder;

import org.eclipse.jdt.annotation.Nullable;

/**
 * A model artifact that represents a person (e.g. a user, an issue assignee, a code contributor). A {@code Person} is a
 * type of entity.
 * <p>
 * A {@code Person} is constructed using a {@link PersonBuilder}.
 * </p>
 * <p>
 * A Person can always be converted to a {@link PersonHandle} via the {@link #toHandle()} method.
 * </p>
 *
 * @see PersonHandle
 */
@NoExtend
public class Person extends Entity {
    private final Schema personHandleSchema;
    private final ArtifactRepositoryHandle repositoryHandle;

    /**
     * Built by PersonBuilder.create. The handle schema is kept so that toHandle can project this
     * person onto it.
     */
    protected Person(ArtifactRepositoryHandle repositoryHandle, Schema personHandleSchema, Schema personSchema,
            AttributeHolder attributeHolder) {
        super(personSchema, attributeHolder);
        this.repositoryHandle = Preconditions.checkNotNull(repositoryHandle, "Must provide a repositoryHandle");
        this.personHandleSchema = Preconditions.checkNotNull(personHandleSchema, "Must provide a personHandleSchema");
    }

    /**
     * Returns the name of this person that can be used as a human-readable label.
     * 
     * @return the name of this person (never {@code null})
     */
    public String getDisplayName() {
        return getAttributeChecked(StandardFields.PERSON_DISPLAY_NAME, String.class);
    }

    /**
     * Returns a handle to this person.
     * 
     * @return a handle to this person. The handle will reflect the state of this person.
     */
    @SuppressWarnings("null")
    public PersonHandle toHandle() {
        // For every field of the handle schema, copies the value of the person field that has the
        // same template. Each handle field must carry a template, and the person schema must
        // contain a field for it. Otherwise IllegalStateException is thrown before any handle is
        // created.
        final PersonHandleBuilder personHandleBuilder = DefaultPersonHandleBuilder.builder(personHandleSchema,
                repositoryHandle);
        final Schema personSchema = getSchema();

        for (Field<?> handleField : personHandleSchema.getFields()) {
            final FieldTemplate<?> fieldTemplate = handleField.getFieldTemplate();
            Preconditions.checkState(fieldTemplate != null, "Person handle field %s does not have a field template",
                    handleField.logIdentity());

            Field<?> personField = personSchema.getField(fieldTemplate);
            Preconditions
                    .checkState(
                            personField != null,
                            "The person schema must contain a mapsTo relation for all fields in the person handle schema. Expected to find field with template %s in person schema %s.",
                            fieldTemplate, personSchema);

            // Copied by template, so the value moves between the fields of two different schemas.
            copyAttribute(this, personHandleBuilder, fieldTemplate);
        }

        return personHandleBuilder.create();
    }

    /**
     * Returns the repository handle to which this person belongs.
     * 
     * @return the repository handle.
     */
    public ArtifactRepositoryHandle getRepositoryHandle() {
        return repositoryHandle;
    }

    /**
     * The type parameter binds getAttribute and setAttribute to the same T, which a
     * FieldTemplate<?> wildcard alone would not allow.
     */
    private <T> void copyAttribute(Entity source, MutableEntity target, FieldTemplate<T> fieldTemplate) {
        target.setAttribute(fieldTemplate, source.getAttribute(fieldTemplate));
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Persons are equal only when their values match and they belong to the same repository.
        if (valueEquals(obj) && obj instanceof Person) {
            Person otherPerson = (Person) obj;
            return repositoryHandle.equals(otherPerson.repositoryHandle); // comparison to non-null
        }

        return false;
    }

    @Override
    public int hashCode() {
        // The hash ignores the repository, so persons with equal values in different repositories
        // share a hash but stay unequal.
        return valueHashCode();
    }
}
