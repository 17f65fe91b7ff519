package com.selvovo.artifacts.schema;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.constraint.FieldConstraint;
import com.selvovo.artifacts.types.Duration;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.internal.artifacts.schema.AndFieldPredicate;
import com.selvovo.internal.artifacts.schema.EmptyAttributeFieldPredicate;
import com.selvovo.internal.artifacts.schema.IntersectionFieldPredicate;
import com.selvovo.internal.artifacts.schema.NotFieldPredicate;
import com.selvovo.internal.artifacts.schema.OrFieldPredicate;
import com.selvovo.internal.artifacts.schema.StableAttributeFieldPredicate;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Collection of pre-defined {@link FieldPredicate}s and utility methods.
 */
public class FieldPredicates {

	/**
	 * Interprets <code>predicate</code> as a boolean value and negates it.
	 * 
	 */
	public static FieldPredicate not(FieldPredicate predicate) {
		Preconditions.checkNotNull(predicate, "Must provide a predicate");
		return new NotFieldPredicate(predicate);
	}

	/**
	 * Interprets the <code>predicates</code> as booleans and ors them together.
	 */
	public static FieldPredicate or(FieldPredicate... predicates) {
		// copyPredicates rejects a null array, an empty array and null elements.
		return new OrFieldPredicate(copyPredicates(predicates));
	}

	/**
	 * Interprets the <code>predicates</code> as booleans and ands them together.
	 */
	public static FieldPredicate and(FieldPredicate... predicates) {
		return new AndFieldPredicate(copyPredicates(predicates));
	}

	/**
	 * Checks for a {@link Field} to have a {@link FieldTemplate} with a {@link StandardField} matching
	 * <code>standardField</code>
	 */
	public static FieldPredicate standardField(final StandardField standardField) {
		Preconditions.checkNotNull(standardField, "Must provide a standardField");
		return new FieldPredicate() {
			@Override
			public String toString() {
				return MessageFormat.format("standardField={0}", standardField);
			}

			@Override
			public boolean accept(Field<?> f) {
				final FieldTemplate<?> fieldTemplate = f.getFieldTemplate();
				// Fields without a template never match.
				return fieldTemplate != null && standardField.equals(fieldTemplate.getStandardField());
			}
		};
	}

	/**
	 * Checks for an attribute to have an identity matching <code>identity</code>
	 */
	public static FieldPredicate identity(final String identity) {
		Preconditions.checkNotNull(identity, "Must provide an identity");
		return new FieldPredicate() {
			@Override
			public String toString() {
				return MessageFormat.format("identity={0}", identity);
			}

			@Override
			public boolean accept(Field<?> f) {
				return f.getIdentity().equals(identity);
			}
		};
	}

	/**
	 * Checks for an attribute to have a label matching <code>label</code>
	 */
	public static FieldPredicate label(final String label) {
		Preconditions.checkNotNull(label, "Must provide an label");
		return new FieldPredicate() {
			@Override
			public String toString() {
				return MessageFormat.format("label={0}", label);
			}

			@Override
			public boolean accept(Field<?> f) {
				return f.getLabel().equals(label);
			}
		};
	}

	/**
	 * Checks for a field to be required.
	 */
	public static FieldPredicate required() {
		return new FieldPredicate() {
			@Override
			public String toString() {
				return "required";
			}

			@Override
			public boolean accept(Field<?> f) {
				return f.isRequired();
			}
		};
	}

	/**
	 * Checks for a field to be required, or required if non-empty while its attribute in <code>entity</code> is
	 * non-empty.
	 */
	public static FieldPredicate required(final Entity entity) {
		Preconditions.checkNotNull(entity, "Must provide an entity");
		return new FieldPredicate() {
			@Override
			public String toString() {
				return "required or required if non-empty with non-empty attribute";
			}

			@Override
			public boolean accept(Field<?> f) {
				// isAttributeEmpty is only consulted for fields marked required if non-empty,
				// because || short-circuits.
				return f.isRequired()
						|| (f.isRequiredIfNonEmpty() && !entity.isAttributeEmpty(f));
			}
		};
	}

	/**
	 * Checks for a field to be optional. This is semantically equivalent to <code>not(required())</code>.
	 */
	public static FieldPredicate optional() {
		// Fields that are only required if non-empty count as optional here, since required()
		// checks isRequired alone.
		return not(required());
	}

	/**
	 * Checks for an attribute of an entity to be optional. This is semantically equivalent to
	 * <code>not(required(Entity))</code>.
	 */
	public static FieldPredicate optional(final Entity entity) {
		return not(required(entity));
	}

	/**
	 * Checks for a field to be read only.
	 */
	public static FieldPredicate readOnly() {
		return new FieldPredicate() {
			@Override
			public String toString() {
				return "readOnly";
			}

			@Override
			public boolean accept(Field<?> f) {
				return f.isReadOnly();
			}
		};
	}

	/**
	 * Checks for a field to be writable. This is semantically equivalent to <code>not(readOnly())</code>.
	 */
	public static FieldPredicate writeable() {
		return not(readOnly());
	}

	/**
	 * Checks for a field to correspond to one found in <code>otherFields</code>.
	 * 
	 */
	public static FieldPredicate intersecting(final Collection<Field<?>> otherFields) {
		return new IntersectionFieldPredicate(otherFields);
	}

	/**
	 * Checks for a field to have a stable attribute in <code>entity</code>
	 * 
	 */
	public static FieldPredicate stableAttributes(final Entity entity) {
		return new StableAttributeFieldPredicate(entity);
	}

	/**
	 * Checks for a field to have a {@link Volatility} matching the given values.
	 * 
	 */
	public static FieldPredicate volatility(Volatility... acceptableVolatilities) {
		Preconditions.checkNotNull(acceptableVolatilities, "Must provide volatilities");
		// Arrays.asList wraps the caller's array without copying, so later changes to that array
		// change what matches. With no volatilities, nothing matches.
		final List<Volatility> values = Arrays.asList(acceptableVolatilities);
		return new FieldPredicate() {
			@Override
			public String toString() {
				return MessageFormat.format("volatility={0}", Joiner.on(",").join(values));
			}

			@Override
			public boolean accept(Field<?> f) {
				return values.contains(f.getVolatility());
			}
		};
	}

	public static FieldPredicate emptyAttributes(final Entity entity) {
		return new EmptyAttributeFieldPredicate(entity);
	}

	public static FieldPredicate hasOptions() {
		return new FieldPredicate() {
			@Override
			public String toString() {
				return "has options";
			}

			@Override
			public boolean accept(Field<?> f) {
				return f.hasOptions();
			}
		};
	}

	/**
	 * Filter accepts any {@link Field} whose {@link Field#dependencies()} includes a field contained in
	 * <code>dependencies</code>
	 * 
	 */
	public static FieldPredicate dependsOnOneOf(final List<Field<?>> dependencies) {
		return new FieldPredicate() {
			@Override
			public String toString() {
				return "is dependent on at least one of " + dependencies;
			}

			@Override
			public boolean accept(Field<?> f) {
				// An empty dependency list matches no field.
				for (Field<?> field : dependencies) {
					if (f.dependencies().contains(field)) {
						return true;
					}
				}
				return false;
			}
		};
	}

	/**
	 * Accept fields exhibiting the following properties:
	 * <ul>
	 * <li>Simple type: This includes boolean, non-relative-constrained date/time, non-relative-constrained duration,
	 * double, long, rich text or string.</li>
	 * </ul>
	 * 
	 */
	public static FieldPredicate simpleTypes() {
		// ofType also accepts multi-value fields of these component types. Date and duration
		// fields with relative constraints are excluded by the two not(...) terms.
		return and(or(ofType(Boolean.class),
				ofType(Date.class), // Relative semantics check will later force non-relative
				ofType(Double.class),
				ofType(Duration.class), // Relative semantics check will later force non-relative
				ofType(Long.class),
				ofType(RichText.class),
				ofType(String.class)),
				not(DateTimeFieldPredicates.hasRelativeConstraints()),
				not(DurationFieldPredicates.hasRelativeConstraints()));

	}

	/**
	 * Filter accepts any {@link Field} who is part of a group of duplicate fields. Two fields are duplicates when they
	 * belong to the same schema and have the same field label. The filter will accept all fields that are duplicates, not
	 * just the second/third occurrence of a particular label.
	 * 
	 */
	public static FieldPredicate duplicatedLabel(Schema schema) {
		Preconditions.checkNotNull(schema, "Must provide a schema");
		// Duplicates are computed once, from the schema's fields at creation time. With labels A,
		// B, A, both A fields are accepted and B is not.
		final Set<Field<?>> duplicates = new HashSet<Field<?>>();
		final Map<String, Field<?>> fields = new HashMap<String, Field<?>>();
		for (Field<?> field : schema.getFields()) {
			Field<?> sameLabelField = fields.get(field.getLabel());
			if (sameLabelField != null) {
				duplicates.add(field);
				duplicates.add(sameLabelField);
			}
			// The latest field for each label replaces the earlier one. A third field with the
			// same label then pairs with the second, and the first was already added.
			fields.put(field.getLabel(), field);
		}

		return new FieldPredicate() {
			@Override
			public String toString() {
				return "has duplicated label in schema";
			}

			@Override
			public boolean accept(Field<?> f) {
				return duplicates.contains(f);
			}
		};
	}

	/**
	 * Filter accepts any {@link Field} who's {@link Field#getProperty(FieldPropertyKey) property} corresponding to
	 * {@code key} has a value of {@code value}.
	 */
	public static <T> FieldPredicate withPropertyValue(final FieldPropertyKey<T> key, final T value) {
		Preconditions.checkNotNull(key, "Must provide a property key");
		return new FieldPredicate() {

			@Override
			public String toString() {
				return MessageFormat.format("property {0}={1}", key, value);
			}

			@Override
			public boolean accept(Field<?> f) {
				// Objects.equals lets a null value match fields whose property reads as null.
				return Objects.equals(value, f.getProperty(key));
			}
		};
	}

	public static FieldPredicate fieldTemplate(final FieldTemplate<?> template) {
		Preconditions.checkNotNull(template, "Must provide a template");
		return new FieldPredicate() {
			@Override
			public String toString() {
				return MessageFormat.format("fieldTemplate={0}", template);
			}

			@Override
			public boolean accept(Field<?> field) {
				// Compares whole templates, whereas FieldIterable.fieldTemplate may compare only
				// the standard field and the type.
				return template.equals(field.getFieldTemplate());
			}
		};
	}

	public static FieldPredicate isEqual(final Field<?> expected) {
		Preconditions.checkNotNull(expected, "Must provide a field");
		return new FieldPredicate() {
			@Override
			public String toString() {
				return MessageFormat.format("isEqual={0}", expected);
			}

			@Override
			public boolean accept(Field<?> actual) {
				return expected.equals(actual);
			}
		};
	}

	/**
	 * Matches fields where the field type or component type is assignable to the given type
	 */
	public static FieldPredicate ofType(final Class<?> type) {
		Preconditions.checkNotNull(type, "Must provide a class");
		return new FieldPredicate() {
			@Override
			public boolean accept(Field<?> field) {
				// Uses assignability, so ofType(Number.class) matches both Long and Double fields,
				// and ofType(Object.class) matches every field.
				return type.isAssignableFrom(field.getType())
						|| (field.getComponentType() != null && type.isAssignableFrom(field.getComponentType()));
			}

			@Override
			public String toString() {
				return MessageFormat.format("field type or component type={0}", type.getName());
			}
		};
	}

	public static FieldPredicate withSemantics(final FieldSemantics semantics) {
		Preconditions.checkNotNull(semantics, "Must provide a FieldSemantics");
		return new FieldPredicate() {
			@Override
			public String toString() {
				return MessageFormat.format("fieldSemantics={0}", semantics);
			}

			@Override
			public boolean accept(Field<?> field) {
				return field.hasSemantics(semantics);
			}
		};
	}

	/**
	 * Checks for a field to have the given {@link FieldConstraint}.
	 */
	public static FieldPredicate withConstraint(final FieldConstraint<?, ?> constraint) {
		Preconditions.checkNotNull(constraint, "Must provide a FieldConstraint");
		return new FieldPredicate() {
			@Override
			public String toString() {
				return MessageFormat.format("fieldConstraint={0}", constraint);
			}

			@Override
			public boolean accept(Field<?> field) {
				// hasConstraint casts the constraint to DefaultFieldConstraint, so other
				// implementations fail when this runs.
				return field.getConstraints().hasConstraint(constraint);
			}
		};
	}

	/**
	 * @return a predicate evaluating to true if {@link Field#isMultiValue()} is also true.
	 */
	public static FieldPredicate isMultiValue() {
		return new FieldPredicate() {
			@Override
			public String toString() {
				return "is multi value";
			}

			@Override
			public boolean accept(Field<?> field) {
				return field.isMultiValue();
			}
		};
	}

	private static List<FieldPredicate> copyPredicates(FieldPredicate... predicates) {
		Preconditions.checkNotNull(predicates, "Must provide predicates");
		// The copy isolates the result from later changes to the array. ImmutableList.copyOf
		// throws NullPointerException on null elements.
		final List<FieldPredicate> components = ImmutableList.copyOf(Arrays.asList(predicates));
		Preconditions.checkArgument(!components.isEmpty(), "Must provide at least one predicate");
		return components;
	}

	/**
	 * Prevents instantiation, since this class only holds static factories.
	 */
	private FieldPredicates() {

	}
}
