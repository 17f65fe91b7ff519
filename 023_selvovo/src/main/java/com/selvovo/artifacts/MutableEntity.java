package com.selvovo.artifacts;

import static com.google.common.base.Preconditions.checkNotNull;

import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.internal.artifacts.schema.AttributeHolder;

import org.eclipse.jdt.annotation.Nullable;

@NoExtend
public abstract class MutableEntity extends Entity {

    protected MutableEntity(Schema schema, AttributeHolder attributes) {
        super(schema, attributes);
    }

    /**
     * @param other
     *            The entity to copy.
     */
    protected MutableEntity(Entity other) {
        // The copy shares the other entity's schema and copies its attributes against it.
        super(checkNotNull(other, "Must provide an entity").getSchema(), other);
    }

    /**
     * Create a mutable entity with the given schema and no attributes.
     */
    protected MutableEntity(Schema schema) {
        super(schema);
    }

    /**
     * Set the value of a particular attribute in this entity.
     *
     * @param field
     *            The field to set, non null, must be a field in this entity's schema.
     * @param value
     *            The value to set, may be null
     * @throws IllegalArgumentException
     *             if field is not present in this entity's schema
     * @return this object for call chaining.
     */
    public <V> MutableEntity setAttribute(Field<V> field, @Nullable V value) {
        checkNotNull(field, "Must provide a field");
        // The field must come from this entity's own schema; a field from another schema is
        // rejected.
        checkField(field);
        // Null is passed to put as is; clearAttribute is the separate path for removing a value.
        attributes.put(field, value);
        return this;
    }

    /**
     * see {@link #setAttribute(Field, Object)}
     */
    public <V> MutableEntity setAttribute(FieldTemplate<V> key, @Nullable V value) {
        // The template is resolved through this entity's schema, so a template with no field in it
        // fails before anything is stored.
        return setAttribute(getSchema().getFieldChecked(key), value);
    }

    /**
     * Clear the value of a particular attribute in this entity.
     *
     * @param field
     *            The field to clear, non null, must be a field in this entity's schema.
     * @throws IllegalArgumentException
     *             if field is not present in this entity's schema
     * @return this object for call chaining.
     */
    public MutableEntity clearAttribute(Field<?> field) {
        checkNotNull(field, "Must provide a field");
        checkField(field);
        attributes.clear(field);
        return this;
    }

    /**
     *
     * @see #clearAttribute(Field)
     */
    public MutableEntity clearAttribute(FieldTemplate<?> fieldTemplate) {
        return clearAttribute(getSchema().getFieldChecked(fieldTemplate));
    }
}
