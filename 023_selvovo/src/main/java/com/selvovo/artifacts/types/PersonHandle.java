package com.selvovo.artifacts.types;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactRepositoryHandle;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.internal.artifacts.Entities;
import com.selvovo.internal.artifacts.schema.AttributeHolder;
import com.selvovo.internal.artifacts.types.DefaultPersonHandleBuilder;

import java.util.Objects;

import org.eclipse.jdt.annotation.Nullable;

/**
 * A handle that can be used to refer to a {@link Person}. A handle may be retrieved via {@link Person#toHandle()}.
 */
@NoExtend
public class PersonHandle extends Entity {
    /**
     * Null only for handles created by the constructor without a repository handle.
     */
    @Nullable
    final ArtifactRepositoryHandle repositoryHandle;

    /**
     * Creates a PersonHandle.
     * 
     * @param repositoryHandle
     *            the repository handle to which this person handle belongs.
     */
    PersonHandle(Schema schema, AttributeHolder attributeHolder, ArtifactRepositoryHandle repositoryHandle) {
        super(schema, attributeHolder);
        this.repositoryHandle = Preconditions.checkNotNull(repositoryHandle, "Must provide a repository handle");
    }

    /**
     * Creates a PersonHandle without a repository handle.
     */
    PersonHandle(Schema schema, AttributeHolder attributeHolder) {
        super(schema, attributeHolder);
        this.repositoryHandle = null;
    }

    /**
     * Constructs a new {@link PersonHandleBuilder} pre-populated with the attributes of this person handle.
     * 
     * @return the new person handle builder (never {@code null})
     */
    public PersonHandleBuilder copy() {
        return DefaultPersonHandleBuilder.builder(this);
    }

    /**
     * Returns the repository handle to which this person handle belongs.
     * 
     * @return the repository handle.
     */
    public ArtifactRepositoryHandle getRepositoryHandle() {
        // Throws NullPointerException for a handle created without a repository handle.
        return Preconditions.checkNotNull(repositoryHandle);
    }

    @Override
    public int hashCode() {
        // Uses only the ID. This stays consistent with equals, because equal handles have equal
        // attributes apart from the display name.
        return getAttributeChecked(StandardFields.PERSON_ID).hashCode();
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Handles are equal when their exact classes match, their repository handles match (two
        // nulls count as equal), and all attributes except the display name match. Example:
        // handles with ID "7" named "A" and "B" are equal.
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        @SuppressWarnings("null")
        PersonHandle other = (PersonHandle) Preconditions.checkNotNull(obj);
        if (!Objects.equals(repositoryHandle, other.repositoryHandle)) {
            return false;
        }
        return attributesWithoutDisplayName().equals(other.attributesWithoutDisplayName());
    }

    @Override
    public String toString() {
        MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper(PersonHandle.class);
        helper.add("repositoryHandle", repositoryHandle);
        Entities.addFieldsAndValues(helper, this);
        return helper.toString();
    }

    /**
     * Returns this person handle's attributes without a display name.
     * 
     * @return PersonHandle attributes, always a copy.
     */
    AttributeHolder attributesWithoutDisplayName() {
        // Works on a copy, so clearing the display name leaves this handle untouched.
        AttributeHolder attributeHolder = getAttributeHolder().createCopy();
        @SuppressWarnings("null")
        final Field<?> displayNameField = getSchema().getField(StandardFields.PERSON_DISPLAY_NAME);
        // With a schema that has no display name field, the copy is returned unchanged.
        if (displayNameField != null) {
            attributeHolder.clear(displayNameField);
        }
        return attributeHolder;
    }
}
