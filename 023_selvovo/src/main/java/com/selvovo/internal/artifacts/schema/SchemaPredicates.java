package com.selvovo.internal.artifacts.schema;

import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Iterables;
import com.google.common.collect.Ordering;
import com.google.common.reflect.TypeToken;
import com.google.inject.util.Types;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.schema.StandardField;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.lang.reflect.Type;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Static checks over schema fields. Most report the first offending field by throwing
 * IllegalStateException.
 */
public class SchemaPredicates {

	/**
	 * Check that all fields in the given list are read-only. Throw an IllegalStateException that identifies a writable
	 * field if found.
	 * 
	 * @param fields
	 */
	public static void checkAllFieldsAreReadOnly(List<Field<?>> fields) {
		Preconditions.checkNotNull(fields);
		// An empty list passes. Only the first writable field is named in the message.
		Optional<Field<?>> writableField = Iterables.tryFind(fields, Predicates.not(new ReadOnlyFieldPredicate()));
		if (writableField.isPresent()) {
			throw new IllegalStateException(MessageFormat.format(
					"Fields in schema must be read-only, found writable field {0}.",
					writableField.get().logIdentity()));
		}
	}

	/**
	 * Check that all fields in the given list are not read-only. Throw an IllegalStateException that identifies a
	 * read-only field if found.
	 * 
	 * @param fields
	 */
	public static void checkAllFieldsAreWritable(List<Field<?>> fields) {
		Preconditions.checkNotNull(fields);
		Optional<Field<?>> readOnlyField = Iterables.tryFind(fields, new ReadOnlyFieldPredicate());
		if (readOnlyField.isPresent()) {
			throw new IllegalStateException(MessageFormat.format(
					"Fields in schema must not be read-only, found read-only field {0}.", readOnlyField.get()
							.logIdentity()));
		}
	}

	/**
	 * Check that all fields in the given list are required. Throw an IllegalStateException that identifies an optional
	 * field if found.
	 * 
	 * @param fields
	 */
	public static void checkAllFieldsAreRequired(List<Field<?>> fields) {
		// A null list fails here only when tryFind iterates it, not through an explicit
		// precondition as in the sibling checks.
		Optional<Field<?>> optionalField = Iterables.tryFind(fields, new IsOptionalFieldPredicate());
		if (optionalField.isPresent()) {
			throw new IllegalStateException(MessageFormat.format(
					"Fields in schema must be required, found optional field {0}.", optionalField.get().logIdentity()));
		}
	}

	/**
	 * Check that all fields in the given list have options. Throw an IllegalStateException that identifies a field
	 * without options if found.
	 * 
	 * @param fields
	 */
	public static void checkAllFieldsHaveOptions(List<Field<?>> fields) {
		Preconditions.checkNotNull(fields);
		Optional<Field<?>> fieldWithoutOptions = Iterables.tryFind(fields, new HasNoOptionsFieldPredicate());
		if (fieldWithoutOptions.isPresent()) {
			throw new IllegalStateException(MessageFormat.format(
					"Fields in schema must have options, found field without options {0}.",
					fieldWithoutOptions.get().logIdentity()));
		}
	}

	/**
	 * Check that all fields in the schema have supported types. Throw an IllegalStateException that identifies a field
	 * with an unsupported type if found.
	 * 
	 * @param fields
	 */
	public static void checkAllFieldsHaveSupportedType(List<Field<?>> fields, Set<TypeToken<?>> supportedTypes) {
		for (Field<?> field : fields) {
			// Collection fields are looked up as parameterized tokens. supportedTypes must
			// therefore hold, for example, List<Comment> rather than the raw List.
			if (!supportedTypes.contains(getFieldTypeToken(field))) {
				throw new IllegalStateException(
						MessageFormat
								.format("Field type {0} found on field {1} is not a supported type for this schema, supported types are {2}",
										getFieldTypeToken(field), field.logIdentity(), readableTypeList(supportedTypes)));

			}
		}
	}

	/**
	 * Check that the given person search scope schema is contained within the given artifact search scope schema. As
	 * per other schemas, we use template containment, not direct object containment. Throw an IllegalStateException if
	 * this condition is not met.
	 * 
	 * @param personSearchScopeSchema
	 * @param artifactSchemaScope
	 */
	public static void checkPersonSearchScopeSchemaIncludedInArtifactSchemaScopeSchema(
			Schema personSearchScopeSchema, ArtifactSchemaScope artifactSchemaScope) {
		checkSchemaContainmentByTemplate("person scope", personSearchScopeSchema, "artifact schema scope",
				artifactSchemaScope.getSchema(), false);
	}

	/**
	 * Check that the given schema covers all the fields on the overlying given schema, and that all the covering
	 * fields are read-only. Throw an IllegalStateException if this condition is not met.
	 * 
	 * @param artifactHandle
	 */
	public static void checkArtifactHandleSchemaIncludedInArtifactSchema(ArtifactHandle artifactHandle,
			Schema artifactSchema) {
		checkSchemaContainmentByTemplate("artifact handle", artifactHandle.getSchema(), "artifact", artifactSchema,
				true);
	}

	/**
	 * Check that the given schema covers all the fields in the given scope, and that the corresponding schema fields
	 * are read-only. Throw an IllegalStateException if this condition is not met.
	 * 
	 * @param artifactSchemaScope
	 * @param artifactSchema
	 */
	public static void checkArtifactSchemaScopeSchemaIncludedInArtifactSchema(ArtifactSchemaScope artifactSchemaScope,
			Schema artifactSchema) {
		checkSchemaContainmentByTemplate("artifact schema scope", artifactSchemaScope.getSchema(), "artifact",
				artifactSchema, true);
	}

	/**
	 * Check that the given schema covers all the fields in the given handle, and that the corresponding schema fields
	 * are read-only. Throw an IllegalStateException if this condition is not met.
	 * 
	 * @param personHandleSchema
	 * @param personSchema
	 */
	public static void checkPersonHandleSchemaIncludedInPersonSchema(Schema personHandleSchema, Schema personSchema) {
		checkSchemaContainmentByTemplate("person handle", personHandleSchema, "person", personSchema, true);
	}

	/**
	 * Ensure that there is at most one comment stream. Throw an IllegalStateException if this condition is not met.
	 * 
	 * @param schema
	 */
	public static void checkNoMultipleCommentStreams(Schema schema) {
		// The type must equal List.class exactly and the component type must be Comment. Zero or
		// one such field passes.
		List<Field<?>> commentFields = FluentIterable.from(schema.getFields())
				.filter(new FieldHasTypePredicate(List.class)).filter(new FieldHasComponentTypePredicate(Comment.class))
				.toList();
		if (commentFields.size() > 1) {
			throw new IllegalStateException(MessageFormat.format(
					"Multiple comment streams within one schema is not supported, found: {0}",
					readableFieldList(commentFields)));
		}
	}

	/**
	 * Check that every field in subsetSchema has a corresponding field in superset schema, optionally checking that the
	 * logical superset field is readonly.
	 */
	private static void checkSchemaContainmentByTemplate(String subsetSchemaName, Schema subsetSchema,
			String supersetSchemaName, Schema supersetSchema, boolean enforceReadOnly) {
		// Matching goes by field template, not by Field identity. Every subset field must carry a
		// template, and the matching superset field must exist.
		for (Field<?> field : subsetSchema.getFields()) {
			FieldTemplate<?> fieldTemplate = field.getFieldTemplate();
			if (fieldTemplate == null) {
				throw new IllegalStateException(MessageFormat.format("Schema field must have a mapTo field {0}",
						field.logIdentity()));
			}

			Field<?> supersetField = supersetSchema.getField(fieldTemplate);
			if (supersetField == null) {
				throw new IllegalStateException(
						MessageFormat
								.format("For each field in the {0} schema, the {1}"
										+ " schema must contain a field mapped to the same template."
										+ " Missing field corresponding to {2}.", subsetSchemaName, supersetSchemaName,
										field.logIdentity()));
			}

			// Only the superset field's read-only flag is enforced. The subset field may be
			// writable.
			if (enforceReadOnly && !supersetField.isReadOnly()) {
				throw new IllegalStateException(MessageFormat.format(
						"{0} schema field {1} must be read-only as it maps to the {2} schema field {3}",
						supersetSchemaName, supersetField.logIdentity(), subsetSchemaName, field.logIdentity()));

			}
		}
	}

	private static TypeToken<?> getFieldTypeToken(Field<?> field) {
		// With no component type this is the plain class token. With one, for example type List
		// and component Comment, the token is List<Comment>.
		if (field.getComponentType() == null) {
			return TypeToken.of(field.getType());
		} else {
			return TypeToken.of(Types.newParameterizedType(field.getType(), field.getComponentType()));
		}
	}

	private static String readableTypeList(Set<TypeToken<?>> supportedTypes) {
		// Sorted by toString so the message does not depend on Set iteration order.
		return Joiner.on(", ").join(Ordering.usingToString().immutableSortedCopy(supportedTypes));
	}

	private static class RequiredFieldPredicate implements Predicate<Field<?>> {

		@Override
		public boolean apply(@Nullable Field<?> input) {
			return Preconditions.checkNotNull(input).isRequired();
		}

	}

	private static class ReadOnlyFieldPredicate implements Predicate<Field<?>> {

		@Override
		public boolean apply(@Nullable Field<?> input) {
			return Preconditions.checkNotNull(input).isReadOnly();
		}

	}

	private static class IsOptionalFieldPredicate implements Predicate<Field<?>> {

		@Override
		public boolean apply(@Nullable Field<?> input) {
			return !Preconditions.checkNotNull(input).isRequired();
		}

	}

	private static class HasNoOptionsFieldPredicate implements Predicate<Field<?>> {

		@Override
		public boolean apply(@Nullable Field<?> input) {
			return !Preconditions.checkNotNull(input).hasOptions();
		}

	}

	/**
	 * Uses equals, so a field typed as a List subclass does not match List.class.
	 */
	private static final class FieldHasTypePredicate implements Predicate<Field<?>> {
		private final Class<?> type;

		FieldHasTypePredicate(Class<?> type) {
			this.type = type;
		}

		@Override
		public boolean apply(@Nullable Field<?> input) {
			return Preconditions.checkNotNull(input).getType().equals(type);
		}

	}

	private static final class FieldHasComponentTypePredicate implements Predicate<Field<?>> {
		private final Class<?> componentType;

		FieldHasComponentTypePredicate(Class<?> componentType) {
			this.componentType = componentType;
		}

		@Override
		public boolean apply(@Nullable Field<?> input) {
			// Called on the expected component type, so a field with no component type simply does
			// not match.
			return componentType.equals(Preconditions.checkNotNull(input).getComponentType());
		}

	}

	private static class FieldIsSelfReference implements Predicate<Field<?>> {
		private final ArtifactSchemaScope scope;

		public FieldIsSelfReference(ArtifactSchemaScope scope) {
			this.scope = scope;
		}

		@Override
		public boolean apply(@Nullable Field<?> input) {
			// True only when the link is restricted to exactly one attribute value and that value
			// equals the scope's own attribute id. If the attribute field is missing from the
			// scope schema, or the scope has no value for it, the result is false.
			Field<?> field = Preconditions.checkNotNull(input);

			// Look for a single value attribute that applies
			if (field.getConstraints().hasArtifactLinkRequiresValueConstraint()) {
				FieldTemplate<ValueWithLabel> attributeFieldTemplate = field.getConstraints()
						.getArtifactLinkRequiresAttributeFieldTemplate();
				Field<ValueWithLabel> attributeField = scope.getSchema().getField(attributeFieldTemplate);
				if (attributeField != null) {

					Set<String> attributeOptionValues = field.getConstraints().getArtifactLinkRequiresAttributeValue();
					ValueWithLabel artifactAttribute = scope.getAttribute(attributeField);

					if (artifactAttribute != null && attributeOptionValues.size() == 1
							&& attributeOptionValues.contains(artifactAttribute.getId())) {
						// Indeed - this link field is constrained to a single value
						// that matches the scope on which it is purported to reside.
						// Self-reference!
						return true;
					}
				}
			}
			return false;
		}
	}

	private static final class FieldHasFieldTemplatePredicate implements Predicate<Field<?>> {
		private final FieldTemplate<?> fieldTemplate;

		FieldHasFieldTemplatePredicate(FieldTemplate<?> fieldTemplate) {
			this.fieldTemplate = Preconditions.checkNotNull(fieldTemplate);
		}

		@Override
		public boolean apply(@Nullable Field<?> input) {
			return fieldTemplate.equals(Preconditions.checkNotNull(input).getFieldTemplate());
		}
	}

	private static final class FieldHasStandardFieldPredicate implements Predicate<Field<?>> {
		private final StandardField standardField;

		FieldHasStandardFieldPredicate(StandardField standardField) {
			this.standardField = Preconditions.checkNotNull(standardField);
		}

		@Override
		public boolean apply(@Nullable Field<?> input) {
			// Unlike the other predicates here, a null input gives false instead of throwing. A
			// field without a template never matches.
			if (input == null) {
				return false;
			}

			FieldTemplate<?> fieldTemplate = input.getFieldTemplate();
			return fieldTemplate != null && standardField.equals(fieldTemplate.getStandardField());
		}
	}

	public static void checkAllFieldsProvideMapsTo(List<Field<?>> fields) {
		for (Field<?> field : fields) {
			if (field.getFieldTemplate() == null) {
				throw new IllegalStateException(MessageFormat.format(
						"Fields in schema must provide mapsTo relation, found field {0} without mapsTo.",
						field.logIdentity()));
			}
		}
	}

	public static void checkFieldsDependOnSchemaFields(List<Field<?>> fields) {
		for (Field<?> field : fields) {
			// Membership is tested with the list's contains, so the dependency must equal an
			// element of this same list.
			Field<?> dependency = field.dependsOn();
			if (dependency == null) {
				continue;
			}

			if (!fields.contains(dependency)) {
				throw new IllegalStateException(MessageFormat.format(
						"Field {0} must be in the list of fields since field {1} depends on it",
						dependency.logIdentity(), field.logIdentity()));
			}
		}
	}

	public static Predicate<Field<?>> fieldMatches(FieldTemplate<?> fieldTemplate) {
		return new FieldHasFieldTemplatePredicate(fieldTemplate);
	}

	public static Predicate<Field<?>> fieldMatches(StandardField standardField) {
		return new FieldHasStandardFieldPredicate(standardField);
	}

	public static void checkFieldPresent(List<Field<?>> fields, StandardField standardField) {
		if (!FluentIterable.from(fields).firstMatch(fieldMatches(standardField)).isPresent()) {
			throw new IllegalStateException(MessageFormat.format("Schema must provide a field mapping to {0}",
					standardField));
		}
	}

	public static void checkFieldNotPresent(List<Field<?>> fields, StandardField standardField) {
		if (FluentIterable.from(fields).firstMatch(fieldMatches(standardField)).isPresent()) {
			throw new IllegalStateException(MessageFormat.format("Schema must not contain a field mapping to {0}",
					standardField));
		}
	}

	public static void checkOptionalFieldReadOnly(List<Field<?>> fields, StandardField standardField) {
		// An absent field is accepted. If several fields map to the standard field, only the first
		// is checked.
		Optional<Field<?>> field = Iterables.tryFind(fields, fieldMatches(standardField));
		if (field.isPresent() && !field.get().isReadOnly()) {
			throw new IllegalStateException(MessageFormat.format("Schema field {0} must be read-only", field.get()
					.logIdentity()));
		}
	}

	public static void checkAnyStandardFieldPresent(List<Field<?>> fields, StandardField... expectedStandardFields) {
		List<Predicate<Field<?>>> predicates = new ArrayList<Predicate<Field<?>>>();
		for (StandardField field : expectedStandardFields) {
			predicates.add(fieldMatches(field));
		}
		// Predicates.or over no predicates is always false. Called with no standard fields, this
		// therefore always throws, even for a non-empty field list.
		Optional<Field<?>> field = Iterables.tryFind(fields, Predicates.or(predicates));
		if (!field.isPresent()) {
			throw new IllegalStateException(MessageFormat.format(
					"At least one field must be mapped to one of the following standard fields: {0}",
					Arrays.asList(expectedStandardFields)));
		}
	}

	public static void checkNoRequiredSelfReferenceArtifactLink(List<Field<?>> fields,
			ArtifactSchemaScope artifactSchemaScope) {
		Optional<Field<?>> field = Iterables.tryFind(fields,
				Predicates.and(new RequiredFieldPredicate(), new FieldIsSelfReference(artifactSchemaScope)));

		if (field.isPresent()) {
			throw new IllegalStateException(MessageFormat.format(
					"Schema field {0} defines a required link to the same artifact type", field.get()));
		}
	}

	private static Object readableFieldList(List<Field<?>> commentFields) {
		List<String> commentFieldLogIdentities = new ArrayList<String>();
		for (Field<?> field : commentFields) {
			commentFieldLogIdentities.add(field.logIdentity());
		}

		// Sorted so the reported order is stable whatever the schema's field order.
		return Joiner.on(", ").join(Ordering.usingToString().immutableSortedCopy(commentFieldLogIdentities));
	}

	private SchemaPredicates() {
	}

}
