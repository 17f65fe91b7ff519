/*
 * Static checks over schemas and field lists that return normally when a rule holds and otherwise
 * throw, mostly IllegalStateException, either directly or through Preconditions.checkState, naming
 * the offending field's log identity; nulls caught by checkNotNull throw NullPointerException
 * instead. Most single-field checks go through findField, which reports the first match in list
 * order. Template containment checks compare a subset schema's fields against a superset schema
 * and can demand read-only superset fields, and checkArtifactSchema chains several checks in a
 * fixed order.
 */
package com.selvovo.internal.artifacts.schema;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Ordering;
import com.google.common.reflect.TypeToken;
import com.google.inject.util.Types;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldConstraints;
import com.selvovo.artifacts.schema.FieldPredicates;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.schema.StandardField;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.artifacts.schema.constraint.ArtifactLinkFieldConstraints;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.Nullable;

public class SchemaValidations {

	/**
	 * Matches a field whose TARGET_ATTRIBUTE_VALUE constraint points back at the scope's own
	 * artifact: the constraint's template must resolve to a field in the scope's schema, and the
	 * scope's attribute for that field must carry the id of the constraint's single value.
	 * Example: values {"bug"} with scope attribute id "bug" matches; values {"bug", "task"} never
	 * matches, even for "bug".
	 */
	private static class FieldIsSelfReference implements Predicate<Field<?>> {

		private final ArtifactSchemaScope scope;

		public FieldIsSelfReference(ArtifactSchemaScope scope) {
			this.scope = scope;
		}

		public boolean test(@Nullable Field<?> input) {
			// A null input throws NullPointerException from checkNotNull.
			Field<?> field = Preconditions.checkNotNull(input);
			FieldConstraints constraints = field.getConstraints();
			if (constraints.hasConstraint(ArtifactLinkFieldConstraints.TARGET_ATTRIBUTE_VALUE)) {
				// The cast relies on the constraint's template holding ValueWithLabel values;
				// erasure means it is not checked at runtime.
				@SuppressWarnings("unchecked")
				FieldTemplate<ValueWithLabel> template = constraints.getConfiguration(
						ArtifactLinkFieldConstraints.TARGET_ATTRIBUTE_VALUE).getFieldTemplate();
				Field<ValueWithLabel> targetField = scope.getSchema().getField(template);
				// A template with no field in the scope schema counts as no self reference.
				if (targetField != null) {
					Set<String> values = constraints.getConfiguration(
							ArtifactLinkFieldConstraints.TARGET_ATTRIBUTE_VALUE).getValues();
					ValueWithLabel attribute = scope.getAttribute(targetField);
					// No attribute value on the scope also yields false.
					return (attribute != null && (values.size() == 1 && values.contains(attribute.getId())));
				}
			}
			return false;
		}
	}

	/**
	 * Throws on the first field, in list order, that is not read-only; an empty list passes.
	 */
	public static void checkAllFieldsAreReadOnly(List<Field<?>> fields) {
		Preconditions.checkNotNull(fields);
		Optional<Field<?>> writableField = findField(fields, f -> !f.isReadOnly());
		if (writableField.isPresent()) {
			throw new IllegalStateException(MessageFormat.format(
					"Fields in schema must be read-only, found writable field {0}.", writableField.get()
							.logIdentity()));
		}
	}

	/**
	 * Mirror of the read-only check: fails on the first read-only field.
	 */
	public static void checkAllFieldsAreWritable(List<Field<?>> fields) {
		Preconditions.checkNotNull(fields);
		Optional<Field<?>> readOnlyField = findField(fields, f -> f.isReadOnly());
		if (readOnlyField.isPresent()) {
			throw new IllegalStateException(MessageFormat.format(
					"Fields in schema must not be read-only, found read-only field {0}.", readOnlyField.get()
							.logIdentity()));
		}
	}

	/**
	 * Fails on the first field whose isRequired is false.
	 */
	public static void checkAllFieldsAreRequired(List<Field<?>> fields) {
		Preconditions.checkNotNull(fields);
		Optional<Field<?>> optionalField = findField(fields, f -> !f.isRequired());
		if (optionalField.isPresent()) {
			throw new IllegalStateException(MessageFormat.format(
					"Fields in schema must be required, found optional field {0}.", optionalField.get()
							.logIdentity()));
		}
	}

	/**
	 * Fails on the first field for which hasOptions is false.
	 */
	public static void checkAllFieldsHaveOptions(List<Field<?>> fields) {
		Preconditions.checkNotNull(fields);
		Optional<Field<?>> fieldWithoutOptions = findField(fields, f -> !f.hasOptions());
		if (fieldWithoutOptions.isPresent()) {
			throw new IllegalStateException(MessageFormat.format(
					"Fields in schema must have options, found field without options {0}.",
					fieldWithoutOptions.get().logIdentity()));
		}
	}

	/**
	 * Compares the full type token, so a List field with component Comment must appear in
	 * supportedTypes as List<Comment>; a raw List entry does not match it. The message lists the
	 * supported types sorted by their string form. A null fields list fails inside findField.
	 */
	public static void checkAllFieldsHaveSupportedType(List<Field<?>> fields, Set<TypeToken<?>> supportedTypes) {
		Preconditions.checkNotNull(supportedTypes);
		Optional<Field<?>> field = findField(fields, f -> !supportedTypes.contains(getFieldTypeToken(f)));
		if (field.isPresent()) {
			throw new IllegalStateException(
					MessageFormat
							.format("Field type {0} found on field {1} is not a supported type for this schema, supported types are {2}",
									getFieldTypeToken(field.get()), field.get().logIdentity(),
									readableTypeList(supportedTypes)));

		}
	}

	/**
	 * Returns the first field in list order accepted by the predicate, or empty when none is;
	 * callers use it only to name the offender.
	 */
	private static Optional<Field<?>> findField(List<Field<?>> fields, Predicate<Field<?>> predicate) {
		Preconditions.checkNotNull(fields);
		return fields.stream().filter(predicate).findFirst();
	}

	/**
	 * Unlike the other containment wrappers this passes false, so the matching artifact scope
	 * fields need not be read-only.
	 */
	public static void checkPersonSearchScopeSchemaIncludedInArtifactSchemaScopeSchema(Schema personSearchScopeSchema,
			ArtifactSchemaScope artifactSchemaScope) {
		checkSchemaContainmentByTemplate("person scope", personSearchScopeSchema, "artifact schema scope",
				artifactSchemaScope.getSchema(), false);
	}

	/**
	 * Passes true, so each artifact field that a handle field maps to must be read-only.
	 */
	public static void checkArtifactHandleSchemaIncludedInArtifactSchema(ArtifactHandle artifactHandle,
			Schema artifactSchema) {
		checkSchemaContainmentByTemplate("artifact handle", artifactHandle.getSchema(), "artifact", artifactSchema,
				true);
	}

	public static void checkArtifactSchemaScopeSchemaIncludedInArtifactSchema(
			ArtifactSchemaScope artifactSchemaScope, Schema artifactSchema) {
		checkSchemaContainmentByTemplate("artifact schema scope", artifactSchemaScope.getSchema(), "artifact",
				artifactSchema, true);
	}

	public static void checkPersonHandleSchemaIncludedInPersonSchema(Schema personHandleSchema, Schema personSchema) {
		checkSchemaContainmentByTemplate("person handle", personHandleSchema, "person", personSchema, true);
	}

	/**
	 * Fails if any given field maps to the same template as a field of the scope's schema; a scope
	 * field without a template throws NullPointerException.
	 */
	public static void checkArtifactSchemaScopeSchemaNotIncludedInQueryLanguageSearchDefinition(
			ArtifactSchemaScope scope, List<Field<?>> fields) {
		for (Field<?> scopeField : scope.getSchema().getFields()) {
			checkFieldNotPresent(fields,
					Preconditions.checkNotNull(scopeField.getFieldTemplate()));
		}
	}

	/**
	 * A comment stream is a field of type List with component type Comment; one is allowed, while
	 * two or more fail with all of them listed in sorted order.
	 */
	public static void checkNoMultipleCommentStreams(Schema schema) {
		List<Field<?>> commentFields = schema.getFields().stream() //
				.filter(f -> f.getType().equals(List.class)) //
				.filter(f -> Comment.class.equals(f.getComponentType())) //
				.collect(Collectors.toList());
		if (commentFields.size() > 1) {
			throw new IllegalStateException(MessageFormat.format(
					"Multiple comment streams within one schema is not supported, found: {0}",
					readableFieldList(commentFields)));
		}
	}

	/**
	 * Every subset field must carry a template, checked first so the checkNotNull below cannot
	 * fail; each template must then resolve to a superset field, which must also be read-only when
	 * enforceReadOnly is set. The first failing field stops the check.
	 */
	public static void checkSchemaContainmentByTemplate(String subsetSchemaName, Schema subsetSchema,
			String supersetSchemaName, Schema supersetSchema, boolean enforceReadOnly) {
		checkAllFieldsProvideMapsTo(subsetSchema.getFields());
		for (Field<?> field : subsetSchema.getFields()) {
			FieldTemplate<?> fieldTemplate = Preconditions.checkNotNull(field.getFieldTemplate());
			Field<?> supersetField = supersetSchema.getField(fieldTemplate);
			if (supersetField == null) {
				throw new IllegalStateException(
						MessageFormat
								.format("For each field in the {0} schema, the {1} schema must contain a field mapped to the same template. Missing field corresponding to {2}.",
										subsetSchemaName, supersetSchemaName, field.logIdentity()));

			}
			if (enforceReadOnly && !supersetField.isReadOnly()) {
				throw new IllegalStateException(
						MessageFormat
								.format("{0} schema field {1} must be read-only as it maps to the {2} schema field {3}",
										supersetSchemaName, supersetField.logIdentity(), subsetSchemaName, field
												.logIdentity()));
			}
		}
	}

	/**
	 * Builds the token compared against supported types: the plain type when there is no component
	 * type, otherwise the parameterized type, so List with component Comment gives List<Comment>.
	 */
	public static TypeToken<?> getFieldTypeToken(Field<?> field) {
		if (field.getComponentType() == null) {
			return TypeToken.of(field.getType());
		}

		return TypeToken.of(Types.newParameterizedType(field.getType(), field.getComponentType()));
	}

	/**
	 * Sorting by toString keeps the message the same whatever the set's iteration order.
	 */
	private static String readableTypeList(Set<TypeToken<?>> supportedTypes) {
		return Joiner.on(", ").join(Ordering.usingToString().immutableSortedCopy(supportedTypes));
	}

	/**
	 * Collects log identities sorted by their text; the joined string serves as a MessageFormat
	 * argument.
	 */
	private static Object readableFieldList(List<Field<?>> commentFields) {
		List<String> commentFieldLogIdentities = new ArrayList<>();
		for (Field<?> field : commentFields) {
			commentFieldLogIdentities.add(field.logIdentity());
		}
		return Joiner.on(", ").join(Ordering.usingToString().immutableSortedCopy(commentFieldLogIdentities));
	}

	/**
	 * The mapsTo relation is the field template; the first field without one fails.
	 */
	public static void checkAllFieldsProvideMapsTo(List<Field<?>> fields) {
		Optional<Field<?>> field = findField(fields, f -> f.getFieldTemplate() == null);
		if (field.isPresent()) {
			throw new IllegalStateException(MessageFormat.format(
					"Fields in schema must provide mapsTo relation, found field {0} without mapsTo.", field.get()
							.logIdentity()));
		}
	}

	/**
	 * Unlike the first-match checks, this gathers every field that either lacks a template or has
	 * a template naming no standard field, and whose description is null or empty, then fails once
	 * with all their identities joined by commas. getFieldTemplate is called a second time inside
	 * the filter, so checkNotNull guards that call.
	 */
	public static void checkFieldsWithoutTemplateOrStandardFieldHaveDescription(List<Field<?>> fields) {
		String missingFieldDescriptions = fields.stream()
				.filter(
						field -> field.getFieldTemplate() == null
								|| Preconditions.checkNotNull(field.getFieldTemplate()).getStandardField() == null)
				.filter(field -> Strings.isNullOrEmpty(field.getDescription())).map(Field::logIdentity)
				.collect(Collectors.joining(", "));
		Preconditions.checkState(missingFieldDescriptions.isEmpty(),
				"Non-standard fields must provide a description: %s", missingFieldDescriptions);
	}

	/**
	 * Each field's direct dependency must be in the same list, matched through contains and so by
	 * equals; since every listed field is visited, a chain of dependencies is checked link by
	 * link.
	 */
	public static void checkFieldsDependOnSchemaFields(List<Field<?>> fields) {
		for (Field<?> field : fields) {
			Field<?> dependency = field.dependsOn();
			if (dependency != null) {
				if (!fields.contains(dependency)) {
					throw new IllegalStateException(MessageFormat.format(
							"Field {0} must be in the list of fields since field {1} depends on it",
							dependency.logIdentity(), field.logIdentity()));
				}
			}
		}
	}

	/**
	 * Passes when at least one field maps to the given standard field.
	 */
	public static void checkFieldPresent(List<Field<?>> fields, StandardField standardField) {
		Optional<Field<?>> field = fields.stream().filter(FieldPredicates.standardField(standardField)).findAny();
		Preconditions.checkState(field.isPresent(), "Schema must provide a field mapping to %s", standardField);
	}

	public static void checkFieldNotPresent(List<Field<?>> fields, StandardField standardField) {
		Optional<Field<?>> field = fields.stream().filter(FieldPredicates.standardField(standardField)).findAny();
		// When no field matches, orElse supplies an empty string for a message that is not shown
		// because the check passes.
		Preconditions.checkState(!field.isPresent(), "Schema must not contain a field mapping to %s, found %s",
				standardField, field.map(Field::logIdentity).orElse(""));
	}

	public static void checkFieldNotPresent(List<Field<?>> fields, FieldTemplate<?> fieldTemplate) {
		Optional<Field<?>> field = fields.stream().filter(FieldPredicates.fieldTemplate(fieldTemplate)).findAny();
		Preconditions.checkState(!field.isPresent(), "Schema must not contain a field mapping to %s, found %s",
				fieldTemplate, field.map(Field::logIdentity).orElse(""));
	}

	/**
	 * An absent field passes; a present one must be read-only.
	 */
	public static void checkOptionalFieldReadOnly(List<Field<?>> fields, StandardField standardField) {
		Optional<Field<?>> field = fields.stream().filter(FieldPredicates.standardField(standardField)).findAny();
		Preconditions.checkState(!field.isPresent() || field.get().isReadOnly(), "Schema field %s must be read-only",
				field.map(Field::logIdentity).orElse(""));
	}

	/**
	 * Passes when some field maps to any of the listed standard fields; with no standard fields
	 * given, or an empty field list, it always fails.
	 */
	public static void checkAnyStandardFieldPresent(List<Field<?>> fields, StandardField... expectedStandardFields) {
		Predicate<? super Field<?>> hasAnyOfStandardFields = f->Arrays.stream(expectedStandardFields).map(FieldPredicates::standardField).anyMatch(predicate->predicate.accept(f));
		Optional<Field<?>> field = fields.stream().filter(hasAnyOfStandardFields) 
				.findAny();
		Preconditions.checkState(field.isPresent(), "At least one field must be mapped to one of the following standard fields: %s",
						Arrays.asList(expectedStandardFields));
	}

	/**
	 * Fails on the first field that is both required and a self reference; required is tested
	 * first, so the scope lookup runs only for required fields. The message formats the field with
	 * toString rather than logIdentity.
	 */
	public static void checkNoRequiredSelfReferenceArtifactLink(List<Field<?>> fields,
			ArtifactSchemaScope artifactSchemaScope) {
		Predicate<Field<?>> required = f -> f.isRequired();
		Predicate<Field<?>> predicates = required.and(new FieldIsSelfReference(artifactSchemaScope));
		findField(fields, predicates).ifPresent(field -> {
			throw new IllegalStateException(MessageFormat.format(
					"Schema field {0} defines a required link to the same artifact type", field));
		});
	}

	/**
	 * Runs in this order: scope containment with read-only enforcement, a single comment stream,
	 * then read-only location and attachments fields when they are present.
	 */
	public static void checkArtifactSchema(ArtifactSchemaScope artifactSchemaScope, Schema artifactSchema) {
		checkArtifactSchemaScopeSchemaIncludedInArtifactSchema(artifactSchemaScope, artifactSchema);
		checkNoMultipleCommentStreams(artifactSchema);
		checkOptionalFieldReadOnly(artifactSchema.getFields(), StandardFields.LOCATION);
		checkOptionalFieldReadOnly(artifactSchema.getFields(), StandardFields.ATTACHMENTS);
	}

	private SchemaValidations() {
	}
}
