package com.selvovo.artifacts.types;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactRepositoryHandle;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.internal.artifacts.types.DefaultPersonBuilder;

import org.eclipse.jdt.annotation.Nullable;

/**
 * A builder for building instances of {@link Person Persons}.
 *
 * @see Person
 */
@NoExtend
public class PersonBuilder extends MutableEntity {
    private final ArtifactRepositoryHandle repositoryHandle;
    final Schema personHandleSchema;

    /**
     * Rejects a person schema that lacks an ID or a display name field. This lets id, displayName
     * and create rely on both fields existing.
     */
    protected PersonBuilder(ArtifactRepositoryHandle repositoryHandle, Schema personHandleSchema, Schema personSchema) {
        super(personSchema);
        Preconditions.checkArgument(personSchema.hasField(StandardFields.PERSON_ID), "Person must have an ID field");
        Preconditions.checkArgument(personSchema.hasField(StandardFields.PERSON_DISPLAY_NAME),
                "Person must have a display name field");
        this.personHandleSchema = Preconditions.checkNotNull(personHandleSchema, "Must provide a personHandleSchema");
        this.repositoryHandle = Preconditions.checkNotNull(repositoryHandle, "Must provide a repositoryHandle");
    }

    /**
     * Overridden only to narrow the return type, so calls can be chained on PersonBuilder.
     */
    @Override
    public <V> PersonBuilder setAttribute(Field<V> key, @Nullable V value) {
        super.setAttribute(key, value);
        return this;
    }

    @Override
    public <V> PersonBuilder setAttribute(FieldTemplate<V> key, @Nullable V value) {
        super.setAttribute(key, value);
        return this;
    }

    /**
     * Sets the ID for the person.
     * 
     * @param id
     *            the id (must not be {@code null})
     * @return this builder (never {@code null})
     */
    @SuppressWarnings("null")
    public PersonBuilder id(String id) {
        // A null id is rejected with NullPointerException before anything is set.
        setAttribute(getSchema().getFieldChecked(StandardFields.PERSON_ID, String.class),
                Preconditions.checkNotNull(id, "Must provide an id"));
        return this;
    }

    /**
     * Sets the display name for the person.
     * 
     * @param displayName
     *            the display name (must not be {@code null})
     * @return this builder (never {@code null})
     */
    @SuppressWarnings("null")
    public PersonBuilder displayName(String displayName) {
        setAttribute(getSchema().getFieldChecked(StandardFields.PERSON_DISPLAY_NAME, String.class),
                Preconditions.checkNotNull(displayName, "Must provide a displayName"));
        return this;
    }

    /**
     * Returns a new builder for building another person that has the same schema as this Person.
     * 
     * @return a new builder (never {@code null})
     */
    public PersonBuilder newEmptyBuilder() {
        // Uses the same repository and schemas as this builder; no attribute values are passed on.
        return DefaultPersonBuilder.builder(getRepositoryHandle(), getPersonHandleSchema(), getSchema());
    }

    protected Schema getPersonHandleSchema() {
        return personHandleSchema;
    }

    /**
     * Returns the repository handle to which this builder is bound.
     * 
     * @return the repository handle.
     */
    public ArtifactRepositoryHandle getRepositoryHandle() {
        return repositoryHandle;
    }

    /**
     * Constructs an instance of {@link Person} with the attributes of this builder.
     * 
     * @return the new person (never {@code null})
     */
    public Person create() {
        // Both the ID and the display name must be non-empty at create time, whereas
        // PersonHandleBuilder requires only the ID.
        Preconditions.checkState(!isAttributeEmpty(StandardFields.PERSON_ID), "Person must have an ID");
        Preconditions
                .checkState(!isAttributeEmpty(StandardFields.PERSON_DISPLAY_NAME), "Person must have a display name");
        return new Person(repositoryHandle, personHandleSchema, getSchema(), getAttributeHolder());
    }
}
