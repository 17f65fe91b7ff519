package com.selvovo.artifacts.schema;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.selvovo.artifacts.Entity;
import com.selvovo.internal.artifacts.schema.EquivalentFieldPredicate;
import com.selvovo.internal.artifacts.schema.FieldPredicateAdapter;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import org.eclipse.jdt.annotation.Nullable;

/**
 * An {@link Iterable} over the {@link Field}s contained in a {@link Schema}.
 * 
 * <p>
 * This type provides a fluent API for dealing with the {@link Field}s contained in a {@link Schema}. Each iterable is
 * iteratively filtered down to the fields you are interested in. Once your criteria are exhausted you can check the
 * number of and access the fields you're interested in.
 */
public class FieldIterable<T> implements Iterable<Field<T>> {

	/**
	 * Creates a {@link FieldIterable} backed by an {@link Iterable} of {@link Field}s
	 * 
	 * @param iterable
	 *            the {@link Iterable} backing the {@link FieldIterable}
	 * @return the {@link FieldIterable}
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static FieldIterable<?> from(Iterable<Field<?>> iterable) {
		return new FieldIterable<Object>((Iterable) iterable);
	}

	/**
	 * Creates a {@link FieldIterable} backed by the {@link Field}s of a {@link Schema}.
	 * 
	 * @param schema
	 *            the {@link Schema} providing the fields to iterate over.
	 * @return the {@link FieldIterable}
	 */
	public static FieldIterable<?> from(Schema schema) {
		// The schema's field list is only read when the iterable is iterated, since every result
		// method re-runs the filters.
		List<Field<?>> fields = Preconditions.checkNotNull(schema, "Must provide a schema").getFields();
		return from(fields);
	}

	/**
	 * Creates a {@link FieldIterable} backed by an {@link Entity}s fields. The fields are taken from the {@link Schema}
	 * of the {@link Entity} and not by simply iterating over all the defined proprties.
	 * 
	 * @param entity
	 *            the {@link Entity} to provide the fields to iterated over.
	 * @return the {@link FieldIterable}
	 */
	public static FieldIterable<?> from(Entity entity) {
		Preconditions.checkNotNull(entity, "Must provide an entity");
		return from(entity.getSchema());
	}

	private final Iterable<Field<T>> iterable;
	/**
	 * This list is always immutable. Each narrowing call returns a new instance, so one
	 * FieldIterable can be narrowed in several ways without the branches affecting each other.
	 */
	private List<FieldPredicate> filters;

	private FieldIterable(Iterable<Field<T>> iterable) {
		this(iterable, ImmutableList.<FieldPredicate> of());
	}

	private FieldIterable(Iterable<Field<T>> iterable, List<FieldPredicate> filters) {
		this.iterable = Preconditions.checkNotNull(iterable, "Must provide an iterable");
		// ImmutableList.copyOf throws NullPointerException on a null filter.
		this.filters = ImmutableList.copyOf(filters);
	}

	/**
	 * Filters the fields to those of the given type.
	 * 
	 * @param type
	 *            the target type of the fields
	 * @return the narrowed {@link FieldIterable}
	 */
	@SuppressWarnings("unchecked")
	public <V> FieldIterable<V> type(final Class<V> type) {
		Preconditions.checkNotNull(type, "Must provide a type");
		// This unchecked cast holds only because the predicate below demands the exact type.
		return (FieldIterable<V>) filter(new FieldPredicate() {
			@Override
			public String toString() {
				return MessageFormat.format("type={0}", type.getSimpleName());
			}

			@Override
			public boolean accept(Field<?> f) {
				// Exact class equality, not assignability. A field of a subtype does not match,
				// unlike FieldPredicates.ofType.
				return f.getType().equals(type);
			}
		});
	}

	/**
	 * Filters the {@link Field}s to those with the given component type.
	 * 
	 * @param componentType
	 *            the target component type
	 * @return the narrowed {@link FieldIterable}
	 */
	@SuppressWarnings("unchecked")
	public <V> FieldIterable<List<V>> componentType(final Class<V> componentType) {
		Preconditions.checkNotNull(componentType, "Must provide a componentType");
		return (FieldIterable<List<V>>) filter(new FieldPredicate() {
			@Override
			public String toString() {
				return MessageFormat.format("componentType={0}", componentType.getSimpleName());
			}

			@Override
			public boolean accept(Field<?> f) {
				// A field with no component type never matches, because equals(null) is false.
				return componentType.equals(f.getComponentType());
			}
		});
	}

	/**
	 * Filters the {@link Field}s to those matching a {@link FieldTemplate}. The nuances of the "matching"
	 * implementation correspond to the semantics of {@link FieldPredicates#fieldTemplate(FieldTemplate)}.
	 * 
	 * @param fieldTemplate
	 *            the fieldTemplate to match
	 * @return the narrowed {@link FieldIterable}
	 */
	@SuppressWarnings("unchecked")
	public <V> FieldIterable<V> fieldTemplate(FieldTemplate<V> fieldTemplate) {
		Preconditions.checkNotNull(fieldTemplate, "Must provide a fieldTemplate");
		StandardField standardField = fieldTemplate.getStandardField();
		Class<V> fieldType = fieldTemplate.getFieldType();
		// With both parts present, only the standard field and the exact type are compared. Fields
		// whose templates differ in other respects still match here.
		if (standardField != null && fieldType != null) {
			return filter(FieldPredicates.standardField(standardField)).type(fieldType);
		} else {
			// Without both a standard field and a field type, match against the whole template
			return (FieldIterable<V>) filter(FieldPredicates.fieldTemplate(fieldTemplate));
		}
	}

	/**
	 * Filters the {@link Field}s to those of the same type as {@code field} that are accepted by an
	 * {@link EquivalentFieldPredicate} for {@code field}.
	 * 
	 * @param field
	 *            the {@link Field} to look for equivalents of.
	 * @return the narrowed {@link FieldIterable}
	 */
	@SuppressWarnings("unchecked")
	public <V> FieldIterable<V> equivalent(Field<V> field) {
		Preconditions.checkNotNull(field, "Must provide a field");
		// Narrowing by type first is what makes the returned FieldIterable<V> correct.
		return type(field.getType()).filter(new EquivalentFieldPredicate(field));

	}

	/**
	 * Additional fine-grained filtering. Fields that do not match {@code fieldPredicate} will be removed from the
	 * backing iterable.
	 * 
	 * @param fieldPredicate
	 *            the predicate to satisfy
	 * @return the narrowed {@link FieldIterable}
	 */
	public FieldIterable<T> filter(FieldPredicate fieldPredicate) {
		Preconditions.checkNotNull(fieldPredicate, "Must provide a fieldPredicate");
		ImmutableList.Builder<FieldPredicate> filtersBuilder = ImmutableList.builder();
		filtersBuilder.addAll(filters);
		filtersBuilder.add(fieldPredicate);
		// Filters keep their call order and are applied in that order. This instance is left
		// unchanged.
		return new FieldIterable<T>(iterable, filtersBuilder.build());
	}

	/**
	 * @return a {@link List} of the backing fields
	 */
	public List<Field<?>> toList() {
		// Each call re-runs every filter against the backing iterable, so the result reflects its
		// contents at call time.
		return ImmutableList.<Field<?>> copyOf(filteredIterable());
	}

	/**
	 * @return a {@link List} of the backing fields
	 */
	public List<Field<T>> fields() {
		return ImmutableList.copyOf(filteredIterable());
	}

	/**
	 * @return a {@link List} of the backing fields if the iterable contains <code>&gt;0</code> elements
	 * @throws IllegalStateException
	 *             if the iterable is empty
	 */
	public List<Field<T>> fieldsChecked() {
		checkNotEmpty();
		return fields();
	}

	/**
	 * @return a {@link List} of the backing fields if the iterable contains <code>&gt;0</code> elements
	 * @throws IllegalStateException
	 *             if the iterable is empty
	 */
	public List<Field<?>> toListChecked() {
		checkNotEmpty();
		return toList();
	}

	public Stream<Field<T>> stream() {
		return fields().stream();
	}

	/**
	 * @return a {@link Set} of the backing fields
	 */
	public Set<Field<?>> toSet() {
		return ImmutableSet.copyOf(filteredIterable());
	}

	/**
	 * @return a {@link Set} of the backing fields if the iterable contains <code>&gt;0</code> elements
	 * @throws IllegalStateException
	 *             if the iterable is empty
	 */
	public Set<Field<?>> toSetChecked() {
		checkNotEmpty();
		return toSet();
	}

	/**
	 * @return a {@link Field} representing the entire iterable or <code>null</code> if the iterable is empty.
	 * @throws IllegalStateException
	 *             if the size of the iterable is greater than 1
	 */
	public @Nullable Field<T> toField() {
		// This iterable is lazy. It is walked up to three times here: emptiness check, size check
		// and getOnlyElement.
		FluentIterable<Field<T>> iterable = filteredIterable();
		if (Iterables.isEmpty(iterable)) {
			return null;
		} else {
			// The message shows the filter description and every backing field, not just the
			// matching ones.
			Preconditions.checkState(Iterables.size(iterable) == 1,
					"Expected at most one field matching %s in [%s] but found multiple", this, iterableDescriber());
			return Iterables.getOnlyElement(filteredIterable());
		}
	}

	/**
	 * @return a {@link Field} representing the entire iterable.
	 * @throws IllegalStateException
	 *             if the size of the iterable is greater than 1
	 * @throws IllegalStateException
	 *             if the iterable is empty
	 */
	public Field<T> toFieldChecked() {
		return checkField(toField());
	}

	/**
	 * @return the first {@link Field} in the iterable or <code>null</code> if the iterable is empty
	 */
	public @Nullable Field<T> firstField() {
		return Iterables.getFirst(filteredIterable(), null);
	}

	/**
	 * @return the first {@link Field} in the iterable
	 * @throws IllegalStateException
	 *             if the iterable is empty
	 */
	public Field<T> firstFieldChecked() {
		return checkField(firstField());
	}

	@Override
	public Iterator<Field<T>> iterator() {
		return filteredIterable().iterator();
	}

	Field<T> checkField(@Nullable Field<T> field) {
		// A null field throws IllegalStateException here. The checkNotNull below only serves the
		// null analysis.
		Preconditions.checkState(field != null, "Expected a field matching %s in [%s]", this, iterableDescriber());
		return Preconditions.checkNotNull(field);
	}

	private Object iterableDescriber() {
		// The field list is joined only when the message is actually formatted, that is on
		// failure.
		return new Object() {
			@Override
			public String toString() {
				return Joiner.on(", ").join(
						FluentIterable.from(iterable).transform(new Function<Field<?>, String>() {
							@Override
							public String apply(@Nullable Field<?> input) {
								// A null element in the backing iterable throws
								// NullPointerException while the message is being built.
								return Preconditions.checkNotNull(input).logIdentity();
							}
						}));
			}
		};
	}

	private FluentIterable<Field<T>> filteredIterable() {
		// The filters are combined lazily. No predicate runs until the result is iterated.
		FluentIterable<Field<T>> newIterable = FluentIterable.from(iterable);
		for (FieldPredicate filter : filters) {
			newIterable = newIterable.filter(new FieldPredicateAdapter(filter));
		}
		return newIterable;
	}

	boolean isEmpty() {
		// Stops at the first matching field.
		return !iterator().hasNext();
	}

	void checkNotEmpty() {
		Preconditions.checkState(!isEmpty(), "No fields match %s in [%s]", this, iterableDescriber());
	}

	@Override
	public String toString() {
		return getFilterDescription();
	}

	public String getFilterDescription() {
		// An example description is "type=String, required", built from each filter's toString.
		if (filters.isEmpty()) {
			return "unfiltered";
		} else {
			return Joiner.on(", ").join(filters);
		}
	}

	List<FieldPredicate> getFilters() {
		return filters;
	}
}
