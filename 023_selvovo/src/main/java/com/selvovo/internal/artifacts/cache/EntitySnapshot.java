package com.selvovo.internal.artifacts.cache;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.internal.artifacts.schema.DefaultSchema;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Immutable instance of entity with a stable schema and value.
 * 
 */
public class EntitySnapshot extends Entity {

	/**
	 * Single shared instance: every call to empty() returns this same object.
	 */
	private static final EntitySnapshot EMPTY_SNAPSHOT = new EntitySnapshot();

	/**
	 * Return an instance representing no entity
	 */
	public static EntitySnapshot empty() {
		return EMPTY_SNAPSHOT;
	}

	/**
	 * Creates an entity with just the fields necessary to identify and create the given field.
	 */
	public static EntitySnapshot withDependencies(Entity context, Field<?> field) {
		// The schema lists the field's dependencies first and the field itself last. Values for
		// those fields are taken from the context.
		List<Field<?>> fields = computeOrderedFieldDependencyChain(Preconditions.checkNotNull(field));
		return new EntitySnapshot(new DefaultSchema(fields), context);
	}

	/**
	 * Creates an entity snapshot with the given field and its dependencies, carrying the values of the dependencies
	 * but no value for the given field itself.
	 */
	public static EntitySnapshot withDependenciesExcludingSpecifiedFieldValue(Entity entity, Field<?> field) {
		// Two steps. The inner snapshot holds values for the dependencies only. The outer one
		// widens the schema to include the field, which then has no value.
		List<Field<?>> fields = computeOrderedFieldDependencyChain(Preconditions.checkNotNull(field));

		List<Field<?>> fieldsWithValues = new ArrayList<Field<?>>(fields);
		// Removes only the first occurrence of the field.
		fieldsWithValues.remove(field);
		EntitySnapshot withAllValues = new EntitySnapshot(new DefaultSchema(fieldsWithValues, true), entity);

		return new EntitySnapshot(new DefaultSchema(fields), withAllValues);
	}

	/**
	 * Order is the declared dependencies, then the field. Example: c depending on [a, b] gives [a,
	 * b, c]. Capacity is one more than the dependency count.
	 */
	static List<Field<?>> computeOrderedFieldDependencyChain(Field<?> field) {
		List<Field<?>> dependencies = field.dependencies();
		List<Field<?>> fields = new ArrayList<Field<?>>(dependencies.size() + 1);
		fields.addAll(dependencies);
		fields.add(field);
		return fields;
	}

	public EntitySnapshot(Entity other) {
		this(other.getSchema(), other);
	}

	EntitySnapshot(Schema schema, Entity other) {
		super(schema, other);
	}

	private EntitySnapshot() {
		super(new DefaultSchema(ImmutableList.<Field<?>> of(), true));
	}

	@Override
	public boolean equals(@Nullable Object obj) {
		// Only another EntitySnapshot can be equal. A plain Entity with the same values is never
		// equal from this side.
		return valueEquals(obj) && (obj instanceof EntitySnapshot);
	}

	@Override
	public int hashCode() {
		return valueHashCode();
	}

}
