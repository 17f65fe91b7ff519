package com.selvovo.artifacts;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.schema.Field;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Details the changes between two entities of the same kind. Fields that have changed are detailed, along with their
 * original values. In addition {@link #getSchemaDelta()} provides the new and removed fields between the two entities'
 * schemas.
 */
@NoExtend
public class EntityDelta<T extends Entity> {
    private final T entity;
    private final Map<Field<?>, Object> changedFieldsToBaseValues;
    private final SchemaDelta schemaDelta;

    protected EntityDelta(T entity, T original) {
        this(entity, original, true);
    }

    protected EntityDelta(T entity, T original, boolean strictSchema) {
        this.entity = checkNotNull(entity);
        // The original is dereferenced here, so a null original throws NullPointerException. The
        // schema delta is computed before the strict schema check.
        this.schemaDelta = SchemaDelta.create(original.getSchema(), entity.getSchema());
        if (strictSchema) {
            checkArgument(entity.getSchema().equals(original.getSchema()),
                    "Both entities must provide the same schema.");
        }
        // This must run last, because it reads entity and schemaDelta.
        changedFieldsToBaseValues = computeChangedFields(original);
    }

    /**
     * Gather up the original values of all the <b>changed</b> fields of the original schema, ignoring fields removed
     * in the new entity's schema.
     */
    private final Map<Field<?>, Object> computeChangedFields(Entity original) {
        // A TreeMap needs Field keys to be mutually comparable. Changed fields therefore come out
        // in Field order, not schema order.
        Map<Field<?>, Object> fields = new TreeMap<Field<?>, Object>();
        // Only fields of the original schema are visited, so fields added in the new schema never
        // appear as changed.
        for (Field<?> field : original.getSchema().getFields()) {

            // Ignore this field as it was removed in the new entity
            if (schemaDelta.getRemovedValues().contains(field)) {
                continue;
            }

            boolean isChanged = !AttributeEqualityStrategy.attributeValuesAreEqual(entity, original, field);
            if (isChanged) {
                // The stored original may be null, so containsKey, not get, tells whether a field
                // changed.
                fields.put(field, original.getAttribute(field));
            }

        }
        return fields;
    }

    protected T getEntity() {
        return entity;
    }

    /**
     * Returns a Set containing all the unique fields whose values were changed in the entity delta's entity vs the
     * original entity.
     * <p>
     * Note: The contents of the same Field in both entities can be compared for changes with:
     * <code>delta.getOriginalValue(field).equals(entity.getAttribute(field))</code>
     *
     * @return the immutable fields.
     */
    public Set<Field<?>> getChangedFields() {
        // A new immutable copy is built on each call.
        return ImmutableSet.copyOf(changedFieldsToBaseValues.keySet());
    }

    /**
     * Get the value of the <b>original</b> field. This value will differ from the value found within the
     * {@link #getEntity()} entity if the value is different there. Note that this method only accepts Fields which were
     * changed in the provided entity vs the original entity.
     *
     * @param field
     *            The field to check, obtained from the original entity
     * @return The value of this field prior to the update.
     * @throws IllegalArgumentException
     *             if field is not one of {@link #getChangedFields()}
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public <V> V getChangedFieldOriginalValue(Field<V> field) {
        checkArgument(changedFieldsToBaseValues.containsKey(field), "Field %s is not a changed field.",
                field.logIdentity());
        // A null return means the field changed from no value.
        return (V) changedFieldsToBaseValues.get(field);
    }

    /**
     * Get the value of the <b>original</b> field, if it was changed in the entity vs the original entity. Unlike
     * {@link #getChangedFieldOriginalValue(Field)} this method accepts any field.
     *
     * @param field
     *            The field to check, obtained from the original entity
     * @return The value of this field prior to the update, or null if the field was not changed.
     */
    @Nullable
    @SuppressWarnings("unchecked")
    protected <V> V getOriginalValue(Field<V> field) {
        // Null here means either "not changed" or "changed from null"; getChangedFields tells them
        // apart.
        return (V) changedFieldsToBaseValues.get(field);
    }

    /**
     * Returns true if there have been no modifications to the value or schema of the entity
     *
     * @return true if there are no modifications
     */
    public boolean isEmpty() {
        // A delta with only schema changes is not empty.
        return schemaDelta.isEmpty() && getChangedFields().isEmpty();
    }

    /**
     * Returns the schema delta tracked by this entity delta
     *
     * @return the schema delta
     */
    public SchemaDelta getSchemaDelta() {
        return schemaDelta;
    }
}
