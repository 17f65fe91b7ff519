package com.selvovo.artifacts.types;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactRepositoryHandle;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.internal.artifacts.types.DefaultPersonHandleBuilder;

import org.eclipse.jdt.annotation.Nullable;

/**
 * A builder that can be used to construct instances of {@link PersonHandle}
 *
 * @see PersonHandle
 */
@NoExtend
public class PersonHandleBuilder extends MutableEntity {
    /**
     * Null when the builder was created without a repository. create and newEmptyBuilder carry
     * that absence over to what they produce.
     */
    @Nullable
    private final ArtifactRepositoryHandle repositoryHandle;

    protected PersonHandleBuilder(Schema schema) {
        super(schema);
        checkSchema(schema);
        repositoryHandle = null;
    }

    protected PersonHandleBuilder(Schema schema, ArtifactRepositoryHandle repositoryHandle) {
        super(schema);
        checkSchema(schema);
        this.repositoryHandle = Preconditions.checkNotNull(repositoryHandle, "Must provide a repository handle");
    }

    protected PersonHandleBuilder(PersonHandle personHandle) {
        super(personHandle);
        this.repositoryHandle = personHandle.repositoryHandle;
    }

    /**
     * Overridden only to return PersonHandleBuilder, so calls can be chained.
     */
    @Override
    public <V> PersonHandleBuilder setAttribute(Field<V> key, @Nullable V value) {
        super.setAttribute(key, value);
        return this;
    }

    @Override
    public <V> PersonHandleBuilder setAttribute(FieldTemplate<V> key, @Nullable V value) {
        super.setAttribute(key, value);
        return this;
    }

    /**
     * Sets the ID for the person handle.
     * 
     * @param id
     *            the id (must not be {@code null})
     * @return this builder (never {@code null})
     */
    @SuppressWarnings("null")
    public PersonHandleBuilder id(String id) {
        setAttribute(getSchema().getFieldChecked(StandardFields.PERSON_ID, String.class),
                Preconditions.checkNotNull(id, "Must provide an id"));
        return this;
    }

    /**
     * Sets the display name for the person handle.
     * 
     * @param displayName
     *            the display name (must not be {@code null})
     * @return this builder (never {@code null})
     */
    @SuppressWarnings("null")
    public PersonHandleBuilder displayName(String displayName) {
        setAttribute(getSchema().getFieldChecked(StandardFields.PERSON_DISPLAY_NAME, String.class),
                Preconditions.checkNotNull(displayName, "Must provide a displayName"));
        return this;
    }

    public PersonHandleBuilder newEmptyBuilder() {
        if (repositoryHandle == null) {
            return DefaultPersonHandleBuilder.builder(getSchema());
        }
        // checkNotNull satisfies null analysis for the @Nullable field; the null case is handled
        // just above.
        return DefaultPersonHandleBuilder.builder(getSchema(), Preconditions.checkNotNull(repositoryHandle));
    }

    /**
     * Constructs an instance of {@link PersonHandle} with the attributes of this builder.
     * 
     * @return the new person handle (never {@code null})
     */
    public PersonHandle create() {
        // Only the ID is required; a person handle may have no display name.
        Preconditions.checkState(!isAttributeEmpty(StandardFields.PERSON_ID), "Person handles must have an ID");
        if (repositoryHandle == null) {
            return new PersonHandle(getSchema(), getAttributeHolder());
        }
        return new PersonHandle(getSchema(), getAttributeHolder(),
                Preconditions.checkNotNull(repositoryHandle));
    }

    /**
     * Returns the repository handle to which this builder belongs.
     * 
     * @return the repository handle.
     */
    public ArtifactRepositoryHandle getRepositoryHandle() {
        // Throws NullPointerException when this builder has no repository handle.
        return Preconditions.checkNotNull(repositoryHandle);
    }

    private void checkSchema(Schema schema) {
        // The ID field is required because create checks it and PersonHandle.hashCode reads it.
        Preconditions.checkArgument(schema.hasField(StandardFields.PERSON_ID), "Person handles must have an ID field");
    }
}
