package com.selvovo.artifacts;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.MoreObjects;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.schema.StandardField;
import com.selvovo.artifacts.validation.ValidationStatus;
import com.selvovo.internal.artifacts.Entities;
import com.selvovo.internal.artifacts.operation.EntityPreconditions;
import com.selvovo.internal.artifacts.schema.AttributeHolder;
import com.selvovo.internal.artifacts.schema.EmptyAttributeFieldPredicate;

import java.text.MessageFormat;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Base class for objects that represent concrete data. Provides access to any type of scalar data via the
 * {@link #getAttribute(Field)} method, and provides various methods for accessing standard attributes.
 */
@NoExtend
abstract public class Entity {

    /**
     * The entity keeps this holder for its whole life. MutableEntity writes to it directly, and
     * getAttributeHolder hands out this same instance.
     */
    final AttributeHolder attributes;
    final Schema schema;

    /**
     * Constructor for derived types with the given schema and no attributes.
     *
     * @param schema
     *            the schema of this entity, non null
     */
    protected Entity(Schema schema) {
        // The schema is required. checkField compares every field access against it.
        this.schema = checkNotNull(schema, "Must provide a schema");
        this.attributes = new AttributeHolder();
    }

    /**
     * Create an entity with the given schema and a copy of the given attributes.
     *
     */
    protected Entity(Schema schema, AttributeHolder attributes) {
        this.schema = checkNotNull(schema, "Must provide a schema");
        // The given holder is not stored. The entity keeps the result of createCopy(schema), which
        // is built against this entity's schema.
        this.attributes = checkNotNull(attributes, "Must provide attributes").createCopy(schema);
    }

    /**
     * Create an entity with the given schema and a copy of the attributes of the given entity.
     *
     * @param other
     *            source of the copy
     */
    protected Entity(Schema schema, Entity other) {
        // The other entity is null-checked before its holder is read. Only its attributes are
        // taken; the schema comes from the first argument.
        this(schema, checkNotNull(other).attributes);
    }

    /**
     * Get the value of the attribute with the given field
     *
     * @param field
     *            What to get
     * @return null if there is no value
     * @throws NullPointerException
     *             if field is null
     * @throws IllegalArgumentException
     *             if the field is not part of the schema
     */
    @Nullable
    public <V> V getAttribute(Field<V> field) {
        checkNotNull(field, "Must provide a field");
        // Membership is tested by the schema's own field list. A field that looks the same but
        // comes from another schema is rejected with IllegalArgumentException.
        checkField(field);
        return attributes.get(field);
    }

    /**
     * Get the value of the attribute with the given field, but throw an exception if the value is not present.
     */
    public <V> V getAttributeChecked(Field<V> key) {
        V value = getAttribute(key);
        // An absent value and a value stored as null both count as missing here.
        if (value == null) {
            throw new IllegalStateException(MessageFormat.format("The value for {0} is missing.", key.logIdentity()));
        }
        return value;
    }

    public <V> V getAttributeChecked(FieldTemplate<V> key) {
        // The template is resolved through this entity's schema before the value is read.
        return getAttributeChecked(getSchema().getFieldChecked(key));
    }

    /**
     * Get the value of the attribute with the given StandardField, via this entity's schema
     *
     * @param key
     *            The standard field to use
     * @return null if there is no value
     * @throws IllegalArgumentException
     *             if field is null, or the field is not part of the schema
     */
    @Nullable
    public Object getAttribute(StandardField key) {
        return getAttribute(getSchema().getFieldChecked(key));
    }

    /**
     * Get the value of the attribute with the given StandardField, via this entity's schema. The value must be of type
     * fieldType
     *
     * @param key
     *            The standard field to use
     * @param fieldType
     *            The type of the field, to be used for type checking and type inference. Must match
     *            {@link Field#getType()}
     * @return null if there is no value
     * @throws IllegalArgumentException
     *             if field is null, or the field is not part of the schema
     * @throws IllegalStateException
     *             if the requested field type is not the type stated for the field in the schema
     */
    @Nullable
    public <V> V getAttribute(StandardField key, Class<V> fieldType) {
        return getAttribute(getSchema().getFieldChecked(key, fieldType));
    }

    /**
     * See {@link #getAttributeChecked(Field)}
     *
     * @param key
     *            The standard field to use
     * @param fieldType
     *            The type of the field
     */
    public <V> V getAttributeChecked(StandardField key, Class<V> fieldType) {
        return getAttributeChecked(getSchema().getFieldChecked(key, fieldType));
    }

    /** @see {@link #getAttributeChecked(Field)} */
    public Object getAttributeChecked(StandardField key) {
        return getAttributeChecked(getSchema().getFieldChecked(key));
    }

    /**
     * see {@link #getAttribute(Field)}
     */
    @Nullable
    public <V> V getAttribute(FieldTemplate<V> key) {
        return getAttribute(getSchema().getFieldChecked(key));
    }

    /**
     * See {@link EmptyAttributeFieldPredicate#isEmptyValue(Field, Object)}
     */
    public boolean isAttributeEmpty(FieldTemplate<?> fieldTemplate) {
        return isAttributeEmpty(getSchema().getFieldChecked(fieldTemplate));
    }

    /**
     * See {@link EmptyAttributeFieldPredicate#isEmptyValue(Field, Object)}
     */
    public boolean isAttributeEmpty(StandardField standardField) {
        return isAttributeEmpty(getSchema().getFieldChecked(standardField));
    }

    /**
     * See {@link EmptyAttributeFieldPredicate#isEmptyValue(Field, Object)}
     */
    public <T> boolean isAttributeEmpty(Field<T> field) {
        // This goes through getAttribute, so a field outside the schema throws rather than
        // counting as empty.
        T value = getAttribute(field);
        return EmptyAttributeFieldPredicate.isEmptyValue(field, value);
    }

    /**
     * @throws IllegalArgumentException
     *             if given field is not in this entity's schema
     */
    <V> void checkField(Field<V> field) {
        if (!schema.getFields().contains(field)) {
            // The message lists every field of the schema, which helps show that the field came
            // from a different schema.
            throw new IllegalArgumentException(String.format(
                    "Only fields from the associated schema are accepted. %s was not found in schema %s",
                    field.logIdentity(),
                    schema.getFields().stream().map(f -> f.logIdentity()).collect(Collectors.toList())
                    ));
        }
    }

    /**
     * Validate every field of this entity's schema against this entity, adding the results to the given status.
     *
     * @param status
     *            the status to add results to, non null
     */
    public void validate(ValidationStatus status) {
        checkNotNull(status, "Must provide a validationStatus");

        // Every schema field is validated, populated or not. Results only accumulate in the
        // status; nothing here throws on a failed field.
        for (Field<?> field : schema.getFields()) {
            field.validate(status, this);
        }
    }

    /**
     * Convenience form that collects the results into a fresh status.
     */
    public ValidationStatus validate() {
        ValidationStatus validationStatus = new ValidationStatus();
        validate(validationStatus);
        return validationStatus;
    }

    /**
     * Check the options for this entity using the given options provider.
     *
     * @param optionsProvider
     *            The provider to list options with
     * @return the resulting validation status
     */
    @Blocking
    public ValidationStatus validateOptions(OptionsProvider optionsProvider) {
        // This may block, because the options provider can be asked to list options.
        return EntityPreconditions.createListOptionsValidationStatus(optionsProvider, this);
    }

    public Schema getSchema() {
        return schema;
    }

    /**
     * create a copy of the attribute holder for this entity.
     */
    AttributeHolder cloneAttributes() {
        // Unlike the constructors, no schema is passed to createCopy here.
        return attributes.createCopy();
    }

    /**
     * Return the attribute holder which is used to store all the info that makes this entity unique.
     */
    protected AttributeHolder getAttributeHolder() {
        // This returns the live holder. Writes through it skip the checkField schema check.
        return attributes;
    }

    /**
     * Compare this entity with another object by attribute values. Derived classes may use this to implement
     * {@link #equals(Object)}.
     */
    protected boolean valueEquals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // The test is instanceof, not the exact class, so entities of different subclasses are not
        // told apart here. AttributeEqualityStrategy decides equality.
        if (!(obj instanceof Entity)) {
            return false;
        }
        Entity other = (Entity) obj;
        return AttributeEqualityStrategy.attributeValuesAreEqual(this, other);
    }

    /**
     * Return a hash code based on the current values of this object.
     *
     * @see #valueEquals(Object)
     */
    protected int valueHashCode() {
        // Keep this paired with valueEquals. Both delegate to AttributeEqualityStrategy, so equal
        // entities hash alike.
        return AttributeEqualityStrategy.attributeValueHashCode(this);
    }

    @Override
    public String toString() {
        MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper(this);
        Entities.addFieldsAndValues(helper, this);
        return helper.toString();
    }

}
